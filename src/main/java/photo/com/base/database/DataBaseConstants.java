/*
 * Holds the database file name, package-private so only code in this package reads it.
 */
package photo.com.base.database;

public final class DataBaseConstants {

  static final String DATABASE_NAME = "photo.db";
}
