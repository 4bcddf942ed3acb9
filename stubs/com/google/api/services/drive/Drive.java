// Stand-in for the Google Drive API v3 (com.google.api.services.drive): the files requests, done on the local Drive folder.
package com.google.api.services.drive;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import org.apache.commons.io.FileUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import localcloud.LocalCloud;

/**
 * A file's id is "root" for the top folder, else its path under the local folder in hex, so ids never need quoting.
 */
public class Drive {
    static final String FOLDER = "application/vnd.google-apps.folder";

    private final java.io.File root;
    private final Files files = new Files();

    Drive(java.io.File root) {
        this.root = root;
    }

    public Files files() {
        return files;
    }

    public static final class Builder {
        private final GoogleAccountCredential credential;

        /**
         * Ignores the transport and JSON factory, unlike the Drive client, which sends its
         * requests through them.
         */
        public Builder(HttpTransport transport, GsonFactory jsonFactory, GoogleAccountCredential credential) {
            this.credential = credential;
        }

        public Builder setApplicationName(String name) {
            return this;
        }

        public Drive build() {
            return new Drive(LocalCloud.root(credential.getContext(), "gdrive"));
        }
    }

    java.io.File local(String id) throws IOException {
        if ("root".equals(id))
            return root;
        try {
            byte[] bytes = new byte[id.length() / 2];
            for (int i = 0; i < bytes.length; i++)
                bytes[i] = (byte) Integer.parseInt(id.substring(2 * i, 2 * i + 2), 16);
            return new java.io.File(root, new String(bytes, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            throw new IOException("404 File not found: " + id);
        }
    }

    File model(java.io.File f) {
        String rel = root.toURI().relativize(f.toURI()).getPath();
        if (rel.endsWith("/"))
            rel = rel.substring(0, rel.length() - 1);
        StringBuilder id = new StringBuilder();
        for (byte b : rel.getBytes(StandardCharsets.UTF_8))
            id.append(String.format("%02x", b & 0xff));
        // The returned type is guessed from the file name, so a mime type given at create time is
        // not kept, unlike Drive.
        String type = f.isDirectory() ? FOLDER : URLConnection.guessContentTypeFromName(f.getName());
        // Ids here are built from the path, so a file moved or renamed gets a new id, unlike
        // Drive, where ids stay the same.
        return new File().setId(rel.isEmpty() ? "root" : id.toString()).setName(f.getName())
                .setMimeType(type != null ? type : "application/octet-stream");
    }

    public class Files {

        public List list() {
            return new List();
        }

        public Get get(String fileId) {
            return new Get(fileId);
        }

        public Create create(File metadata) {
            return new Create(metadata, null);
        }

        public Create create(File metadata, FileContent content) {
            return new Create(metadata, content);
        }

        /**
         * Drops the metadata, unlike Drive, where an update also applies changes such as a new
         * name.
         */
        public Update update(String fileId, File metadata, FileContent content) {
            return new Update(fileId, content);
        }

        /**
         * Understands the terms "name = '..'", "mimeType = '..'" and "'..' in parents" joined by "and"
         * (trashed is ignored: the local drive has no trash). Without a parent the whole drive is searched.
         */
        public class List {
            private String q = "";

            public List setQ(String q) {
                this.q = q;
                return this;
            }

            public List setSpaces(String spaces) {
                return this;
            }

            public List setPageToken(String token) {
                return this;
            }

            public List setFields(String fields) {
                return this;
            }

            public FileList execute() throws IOException {
                String name = null, mime = null, parent = null;
                int i = 0;
                while ((i = q.indexOf('\'', i)) >= 0) {
                    String before = q.substring(0, i).trim();
                    StringBuilder value = new StringBuilder();
                    int j = i + 1;
                    for (; j < q.length() && q.charAt(j) != '\''; j++)
                        value.append(q.charAt(j) == '\\' ? q.charAt(++j) : q.charAt(j));
                    String after = q.substring(Math.min(j + 1, q.length())).trim();
                    // Only these three terms are read and other terms are skipped, unlike Drive,
                    // which rejects a query it cannot parse.
                    if (after.startsWith("in parents"))
                        parent = value.toString();
                    else if (before.matches("(?s).*\\bname\\s*="))
                        name = value.toString();
                    else if (before.matches("(?s).*\\bmimeType\\s*="))
                        mime = value.toString();
                    i = j + 1;
                }
                java.util.List<File> found = new ArrayList<>();
                if (parent != null)
                    collect(local(parent), false, name, mime, found);
                else
                    collect(root, true, name, mime, found);
                return new FileList(found);
            }

            private void collect(java.io.File dir, boolean deep, String name, String mime, java.util.List<File> found) {
                java.io.File[] children = dir.listFiles();
                if (children == null)
                    return;
                for (java.io.File f : children) {
                    File m = model(f);
                    if ((name == null || name.equals(m.getName())) && (mime == null || mime.equals(m.getMimeType())))
                        found.add(m);
                    if (deep && f.isDirectory())
                        collect(f, true, name, mime, found);
                }
            }
        }

        public class Get {
            private final String fileId;

            Get(String fileId) {
                this.fileId = fileId;
            }

            public void executeMediaAndDownloadTo(OutputStream out) throws IOException {
                java.io.File f = local(fileId);
                if (!f.isFile())
                    throw new IOException("404 File not found: " + fileId);
                FileUtils.copyFile(f, out);
            }
        }

        public class Create {
            private final File metadata;
            private final FileContent content;

            Create(File metadata, FileContent content) {
                this.metadata = metadata;
                this.content = content;
            }

            public Create setFields(String fields) {
                return this;
            }

            public File execute() throws IOException {
                java.util.List<String> parents = metadata.getParents();
                java.io.File dir = parents == null || parents.isEmpty() ? root : local(parents.get(0));
                if (!dir.isDirectory())
                    throw new IOException("404 File not found: " + parents);
                // An existing file of that name is reused or overwritten, unlike Drive, which lets
                // a folder hold several files with one name.
                java.io.File f = new java.io.File(dir, metadata.getName());
                if (content != null)
                    FileUtils.copyFile(content.getFile(), f);
                else if (FOLDER.equals(metadata.getMimeType()))
                    FileUtils.forceMkdir(f);
                else
                    FileUtils.touch(f);
                return model(f);
            }
        }

        public class Update {
            private final String fileId;
            private final FileContent content;

            Update(String fileId, FileContent content) {
                this.fileId = fileId;
                this.content = content;
            }

            public File execute() throws IOException {
                java.io.File f = local(fileId);
                if (!f.isFile())
                    throw new IOException("404 File not found: " + fileId);
                if (content != null)
                    FileUtils.copyFile(content.getFile(), f);
                return model(f);
            }
        }
    }
}
