package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getBucketStsToken(). and getStsDownloadToken(). Temporary storage credentials. */
public class StsTokenInfo extends DataModel<StsTokenInfo.DataBean> {

    public static class DataBean implements Serializable {
        private String endpoint;
        private String bucketName;
        private String accessKeyId;
        private String secretAccessKey;
        private String securityToken;
        private List<String> fileNames;

        public String getEndpoint() { return endpoint; }
        public void setEndpoint(String endpoint) { this.endpoint = endpoint; }
        public String getBucketName() { return bucketName; }
        public void setBucketName(String bucketName) { this.bucketName = bucketName; }
        public String getAccessKeyId() { return accessKeyId; }
        public void setAccessKeyId(String accessKeyId) { this.accessKeyId = accessKeyId; }
        public String getSecretAccessKey() { return secretAccessKey; }
        public void setSecretAccessKey(String secretAccessKey) { this.secretAccessKey = secretAccessKey; }
        public String getSecurityToken() { return securityToken; }
        public void setSecurityToken(String securityToken) { this.securityToken = securityToken; }
        public List<String> getFileNames() { return fileNames; }
        public void setFileNames(List<String> fileNames) { this.fileNames = fileNames; }
    }
}
