package photo.com.content.notes.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.Objects;

/**
 * "category" Structure to track text entered for a category.
 */

@Entity(tableName = "category")
public class NotesEntity implements Serializable {

    /**
     * A null key lets Room generate one on insert, so new notes should leave it unset.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "primary_key")
    private Integer primaryKey;

    @ColumnInfo(name = "category_id")
    private Integer categoryId;

    @ColumnInfo(name = "text")
    private String text;

    //getters
    public Integer getPrimaryKey() { return primaryKey;   }

    public Integer getCategoryId() { return categoryId;  }

    public String getText() { return text; }

    //setters
    public void setPrimaryKey(Integer mPrimaryKey) {
        this.primaryKey = mPrimaryKey;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NotesEntity)) return false;
        NotesEntity that = (NotesEntity) o;
        // Compares key, category and text, so two notes with the same text but different keys are
        // unequal. Any of them may be null, as a new note's key is.
        return  Objects.equals(getPrimaryKey(), that.getPrimaryKey()) &&
                Objects.equals(getCategoryId(), that.getCategoryId()) &&
                Objects.equals(getText(), that.getText());
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal notes hash alike.
        // Objects.hash accepts nulls.
        return Objects.hash(getPrimaryKey(), getCategoryId(), getText());
    }

    @Override
    public String toString() {
        return "NoteEntity{" +
                "primaryKey=" + primaryKey + '\'' +
                ", categoryId=" + categoryId + '\'' +
                ", text=" + text + '\'' +
                '}';
    }
}
