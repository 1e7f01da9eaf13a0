/*
 * An empty public class with no fields, methods or behaviour.
 */
package photo.com.base;

public class UserInformation {
}
