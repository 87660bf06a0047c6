package unnamed;

/**
 * Gets the answer of VideoController.requestAuthBuf: result 0 with the room's auth buffer, or the
 * failure code with null.
 */
public interface AuthBufCallback {
    /**
     * AuthBufObserver passes a non-null buffer exactly when result is 0.
     */
    void onAuthBuf(int result, byte[] authBuf);
}
