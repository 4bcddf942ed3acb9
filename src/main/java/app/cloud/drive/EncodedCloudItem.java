/*
 * Holds a cloud item reference as id, name and path and converts it to and from one
 * comma-separated line. serialize writes the three fields in that order, and parse splits them
 * back; such items have no parent and always report being a file.
 */
package app.cloud.drive;

import app.cloud.CloudFile;

public class EncodedCloudItem implements CloudFile{
    String id;
    String name;
    String path;
    boolean directory=false;

    public EncodedCloudItem(String id,String name, String path) {
        this.id=id;
        this.name = name;
        this.path = path;

    }

    public String serialize(){

        // A null path is written as the text null, which parse then reads back as the path string
        // "null".
        return String.format("%s,%s,%s",id,name,path);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public CloudFile getParent() {
        return null;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public boolean isDirectory() {
        return directory;
    }
    public static CloudFile parse(String s){
        // Example: "abc,Docs,/Docs" gives three tokens. split drops trailing empty strings, so
        // "abc,Docs," gives two tokens and a null path, while a name containing a comma produces
        // too many tokens and a null result.
        String[] tokens=s.split(",");
        if (tokens.length==3){
            return new EncodedCloudItem(tokens[0],tokens[1],tokens[2]);
        }else if (tokens.length==2){
            return new EncodedCloudItem(tokens[0],tokens[1],null);
        }
        return null;
    }

}
