/*
 * Contract for request objects that report whether their contents are valid.
 */
package photo.com.base.model;

public interface Request {
  boolean isValid();
}
