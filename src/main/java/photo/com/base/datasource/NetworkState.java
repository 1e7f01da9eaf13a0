/*
 * Describes the state of a load: a status of running, succeeded or failed, a user-facing message,
 * and an optional payload. Shared constants and generic factories give ready-made states. The copy
 * constructors keep an existing status and message while attaching new data or clearing it.
 */
package photo.com.base.datasource;

public class NetworkState<T> {

  /**
   * These constants carry no data and are typed Void; the generic factories return fresh instances
   * typed for any payload.
   */
  public static final NetworkState<Void> LOADED = NetworkState.LOADED();
  public static final NetworkState<Void> LOADING = NetworkState.LOADING();
  public static final NetworkState<Void> LOAD_FAILED = NetworkState.LOAD_FAILED();
  public static final NetworkState<Void> NO_INTERNET_ACCESS = new NetworkState<>(NetworkState.Status.FAILED, "Whoops, no internet connectivity.");
  private final NetworkState.Status status;
  private final String msg;

  private T data;

  public T getData() {
    return data;
  }

  public boolean hasData() {
    return getData() != null;
  }

  /**
   * hasData becomes true only for a state built here with a non-null payload; the other
   * constructors leave data null.
   */
  public NetworkState(NetworkState old, T data) {
    this.msg = old.getMsg();
    this.status = old.status;
    this.data = data;
  }

  public NetworkState(NetworkState old) {
    this.msg = old.getMsg();
    this.status = old.status;
    this.data = null;
  }

  public static <S> NetworkState<S> NO_INTERNET_ACCESS() {
    return new NetworkState<>(NetworkState.Status.FAILED, "Whoops, no network connectivity.");
  }

  public static <S> NetworkState<S> LOADED() {
    return new NetworkState<>(NetworkState.Status.SUCCESS, "Success");
  }

  public static <S> NetworkState<S> LOADING() {
    return new NetworkState<>(NetworkState.Status.RUNNING, "Running");
  }

  public static <S> NetworkState<S> LOAD_FAILED() {
    return new NetworkState<>(NetworkState.Status.FAILED, "Whoops there was an error :(");
  }

  public NetworkState(NetworkState.Status status, String msg) {
    this.status = status;
    this.msg = msg;
  }


  public NetworkState.Status getStatus() {
    return status;
  }

  public String getMsg() {
    return msg;
  }

  public boolean isSuccess() {
    return this.getStatus() == NetworkState.Status.SUCCESS;
  }

  public enum Status {
    RUNNING,
    SUCCESS,
    FAILED
  }
}
