/*
 * Wraps an existing RequestBody so that each chunk OkHttp writes to the network is counted and
 * reported to a ProgressListener on a Handler's thread. Length and content type come unchanged
 * from the wrapped body. Only writeTo changes behavior, by putting a counting sink in front of the
 * real one.
 */
package com.belralio.im.callback;

import android.os.Handler;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * @description OkHttpclient进度条
 */
class ProgressRequestBodies {
    final public static class ProgressRequestBody extends RequestBody {

        /**
         * Supplies the content length, the content type and every byte written.
         */
        private final RequestBody delegate;
        private Callbacks.ProgressListener listener;
        private Handler handler;
        /**
         * Wrapped anew on each writeTo, around the sink of that write.
         */
        private BufferedSink bufferedSink;

        public ProgressRequestBody(RequestBody delegate, Callbacks.ProgressListener listener, Handler handler) {
            this.delegate = delegate;
            this.listener = listener;
            this.handler = handler;
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        /**
         * Each call builds a new counting sink, so progress counts start from zero for every write
         * of the body.
         */
        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            //包装
            bufferedSink = Okio.buffer(wrapSink(sink));

            //写入
            delegate.writeTo(bufferedSink);
            //必须调用flush，否则最后一部分数据可能不会被写入
            bufferedSink.flush();

        }

        /**
         * 写入，回调进度接口
         *
         * @param sink Sink
         * @return Sink
         */
        private Sink wrapSink(Sink sink) {
            // The counters live in this anonymous sink, so each writeTo call gets its own pair.
            return new ForwardingSink(sink) {
                //当前写入字节数
                long bytesWritten = 0L;
                //总字节长度，避免多次调用contentLength()方法
                long totalBytes = 0L;


                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // Bytes are forwarded before they are counted, so a write that throws is never
                    // reported as progress.
                    super.write(source, byteCount);
                    // With no handler or listener, bytes are still forwarded but nothing is
                    // counted.
                    if (handler != null && listener != null) {
                        // contentLength is fetched on the first counted chunk; a -1 result for
                        // unknown length keeps total at -1 so done is never true, and a 0 result
                        // is fetched again on each chunk.
                        if (totalBytes == 0) {
                            totalBytes = contentLength();
                        }
                        bytesWritten +=byteCount;
                        // Copied into finals because the runnable runs later, when bytesWritten
                        // may already have grown.
                        final long written = bytesWritten, total = totalBytes;

                        // Posted to the handler's thread. For example, a 10,000-byte body written
                        // as 8192 + 1808 reports (8192, 10000, false) and then (10000, 10000, true).
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(written, total, written == total);
                            }
                        });
                    }
                }
            };
        }

    }
}
