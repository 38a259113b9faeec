package server;

/** A file part of a multipart request, kept in memory. */
public record Upload(String filename, String contentType, byte[] bytes) {
}
