package listener;

/**
 * The callback of every request; the library's caller implements it. Both methods run on the main
 * thread.
 */
public interface ResponseListener {
    void onSuccess(int responseCode, Object response);

    void onFailure(int responseCode, String message);
}
