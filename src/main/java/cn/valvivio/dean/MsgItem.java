package cn.valvivio.dean;

/**
 * One site message. The text fields start as "" so callers can call equals on them; isRead is "0"
 * for unread and "1" for read.
 */
public class MsgItem {
    private String author = "";
    private String content = "";
    private String title = "";
    private String date = "";
    private String isRead = "";
    /**
     * id stays 0 until setId is called.
     */
    private int id;

    public String getAuthor() {
        return author;
    }

    /**
     * A null passed to any setter replaces the "" start value, after which getter.equals(...)
     * throws.
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
