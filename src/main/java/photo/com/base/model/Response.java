/*
 * Contract for response objects that report whether their contents are valid.
 */
package photo.com.base.model;

public interface Response {
  boolean isValid();
}
