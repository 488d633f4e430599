package android.service.media;

/**
 * A browser result for tests: keeps what the service sends (the constructor is package-private).
 */
public class TestResult<T> extends MediaBrowserService.Result<T> {

    public T sent;

    public TestResult(MediaBrowserService service) {
        service.super("test");
    }

    @Override
    void onResultSent(T result, int flags) {
        sent = result;
    }
}
