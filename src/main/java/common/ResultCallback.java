/*
 * A single-method callback; PromoAppsController passes it whether any row was shown.
 */
package common;

public interface ResultCallback<T> {
    void onResult(T result);
}
