package com.belralio.im.model;

/** Video message: its metadata travels as the JSON of Datas in cardName. */
public class ChatVideoInfo {

    public static class Datas {
        private String url;
        private String cover;
        private String bucketName;
        private String time;
        private String fileSize;
        private int width;
        private int height;

        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getCover() { return cover; }
        public void setCover(String cover) { this.cover = cover; }
        public String getBucketName() { return bucketName; }
        public void setBucketName(String bucketName) { this.bucketName = bucketName; }
        public String getTime() { return time; }
        public void setTime(String time) { this.time = time; }
        public String getFileSize() { return fileSize; }
        public void setFileSize(String fileSize) { this.fileSize = fileSize; }
        public int getWidth() { return width; }
        public void setWidth(int width) { this.width = width; }
        public int getHeight() { return height; }
        public void setHeight(int height) { this.height = height; }
    }
}
