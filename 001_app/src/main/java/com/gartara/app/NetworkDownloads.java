/*
 * Checks download addresses and fetches HTTPS bodies into memory under a byte cap. Callers pass
 * addresses through approvedUri before calling get. get sends an asynchronous request with
 * redirects disabled, and its response handler checks the status and Content-Length before handing
 * the body to a LimitedBody subscriber. LimitedBody copies each delivered buffer, fails once the
 * cap would be passed, and otherwise completes with the collected bytes, which get returns within
 * the given timeout.
 */
package com.gartara.app;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Flow;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

final class NetworkDownloads {
    private static final long MAX_BYTES = 40_000_000L;
    /**
     * One client is shared by all downloads, and it never follows redirects: a 3xx reply is a
     * non-200 status, so it is rejected rather than followed to another host.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(12)).followRedirects(HttpClient.Redirect.NEVER).build();

    private NetworkDownloads() { }

    static URI approvedUri(String value, Set<String> hosts) throws IOException {
        final URI uri;
        try {
            uri = URI.create(value);
        } catch (IllegalArgumentException cause) {
            throw new IOException("Dirección de descarga inválida", cause);
        }
        // An explicit port (even :443), user info, a query or a fragment is refused. The normalize
        // comparison rejects dot segments such as /releases/../x. Hosts must match the set
        // exactly, so subdomains fail.
        if (!"https".equals(uri.getScheme()) || !hosts.contains(uri.getHost())
                || uri.getUserInfo() != null || uri.getPort() != -1
                || uri.getFragment() != null || uri.getQuery() != null
                || !uri.normalize().equals(uri)) {
            throw new IOException("Origen de descarga no aprobado");
        }
        return uri;
    }

    /**
     * Streams to a size cap before retaining data, then cancels immediately if it is exceeded.
     */
    static byte[] get(URI uri, long maxBytes, Duration timeout) throws Exception {
        // maxBytes must lie in 1..MAX_BYTES and the timeout must be positive, checked before any
        // network work.
        if (maxBytes < 1 || maxBytes > MAX_BYTES || timeout.isZero() || timeout.isNegative()) {
            throw new IOException("Límite de descarga inválido");
        }
        HttpRequest request = HttpRequest.newBuilder(uri).timeout(timeout)
                .header("User-Agent", "MC-WORLD-App").GET().build();
        // This handler runs once headers arrive. A rejected response still gets a subscriber,
        // which fails as soon as it subscribes, so no body is read. A missing Content-Length
        // counts as 0 and passes, leaving the streaming cap in charge. With maxBytes 100_000, a
        // declared 150_000 is refused before any body byte arrives.
        var response = CLIENT.sendAsync(request, info -> {
            String rejected = null;
            if (info.statusCode() != 200) rejected = "La descarga respondió HTTP " + info.statusCode();
            else if (info.headers().firstValueAsLong("Content-Length").orElse(0) > maxBytes) {
                rejected = "La descarga supera el tamaño aprobado";
            }
            return new LimitedBody(maxBytes, rejected);
        });
        try {
            // The same timeout bounds both the request and this wait. Status or size rejections
            // surface from get as an ExecutionException wrapping the IOException.
            return response.get(timeout.toMillis(), TimeUnit.MILLISECONDS).body();
        } catch (TimeoutException cause) {
            response.cancel(true);
            throw new IOException("La descarga tardó demasiado. Vuelve a intentarlo.", cause);
        } catch (InterruptedException cause) {
            response.cancel(true);
            Thread.currentThread().interrupt();
            throw new IOException("Descarga interrumpida", cause);
        } finally {
            // Any other exit also cancels the exchange, so it does not keep running after the
            // method returns.
            if (!response.isDone()) response.cancel(true);
        }
    }

    /**
     * received counts the retained bytes and never exceeds limit; result completes once, and the
     * first outcome wins.
     */
    static final class LimitedBody implements HttpResponse.BodySubscriber<byte[]> {
        private final long limit;
        private final String rejection;
        private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        private final CompletableFuture<byte[]> result = new CompletableFuture<>();
        private Flow.Subscription subscription;
        private long received;

        LimitedBody(long limit, String rejection) {
            this.limit = limit;
            this.rejection = rejection;
        }

        @Override
        public CompletionStage<byte[]> getBody() {
            return result;
        }

        @Override
        public void onSubscribe(Flow.Subscription subscription) {
            // A second subscription is cancelled as the Flow protocol requires.
            if (this.subscription != null) {
                subscription.cancel();
                return;
            }
            this.subscription = subscription;
            if (rejection != null) {
                fail(new IOException(rejection));
                return;
            }
            // Asking for one batch at a time means each batch arrives only after the previous one
            // passed the cap check.
            subscription.request(1);
        }

        @Override
        public void onNext(List<ByteBuffer> buffers) {
            if (result.isDone()) return;
            for (var buffer : buffers) {
                // The check uses the remaining room: with limit 100 and 90 bytes received, a
                // 10-byte buffer fits, but an 11-byte one fails and none of it is kept.
                if (buffer.remaining() > limit - received) {
                    fail(new IOException("La descarga supera el tamaño aprobado"));
                    return;
                }
                byte[] chunk = new byte[buffer.remaining()];
                buffer.get(chunk);
                this.buffer.writeBytes(chunk);
                received += chunk.length;
            }
            subscription.request(1);
        }

        @Override
        public void onError(Throwable throwable) {
            fail(throwable);
        }

        @Override
        public void onComplete() {
            // Has no effect after a failure, so an oversize body never yields partial data.
            result.complete(buffer.toByteArray());
        }

        private void fail(Throwable cause) {
            if (subscription != null) subscription.cancel();
            result.completeExceptionally(cause);
        }
    }
}
