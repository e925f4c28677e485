/*
 * Declares an item that reports its content type name and its length.
 */
package content;

public interface ContentItem<T> {
    
    String getContentType();
    
    int length();
}
