// Stand-in for the Cloopen SDK's bundled ytx.org.apache.http.Header: the app names the type in its
// response callbacks and always receives null.
package ytx.org.apache.http;

public interface Header {
	String getName();

	String getValue();
}
