/*
 * During writeTo, the wrapped body writes through a counting filter. Every write passes the
 * running total, not the chunk size, to the listener on the thread doing the write.
 */
package com.ci123.babycoming.ui.activity.upload;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Wraps an upload body and tells the listener how many bytes have been written so far, after
 * every write, so the caller can show the upload's progress.
 */
public class ProgressOutHttpEntity extends HttpEntityWrapper {

    private final ProgressListener listener;

    public ProgressOutHttpEntity(final HttpEntity entity, final ProgressListener listener) {
        super(entity);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        // A stream that already counts is reused as it is, so nested wrapping does not count the
        // same bytes twice.
        this.wrappedEntity.writeTo(out instanceof CountingOutputStream ? out
                : new CountingOutputStream(out, this.listener));
    }

    public interface ProgressListener {
        void transferred(long transferedBytes);
    }

    static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        /**
         * Total for this stream only; each writeTo call that wraps anew starts again from zero.
         */
        private long transferred;

        CountingOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        @Override
        public void write(final byte[] b, final int off, final int len) throws IOException {
            out.write(b, off, len);
            // Counted after the write returns, so a write that throws is not reported; for example
            // chunks of 4096 and 1000 bytes report 4096 and then 5096.
            this.transferred += len;
            this.listener.transferred(this.transferred);
        }

        @Override
        public void write(final int b) throws IOException {
            out.write(b);
            // A single byte adds one to the total.
            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }
}
