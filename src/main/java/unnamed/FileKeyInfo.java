/*
 * Holds the two keys recorded for one successful upload; MiniFileSendHelper stores it per file id
 * and reportResult emits them as filekey and filekey2.
 */
package unnamed;

class FileKeyInfo {
    final MiniFileSendHelper owner;

    public String fileKey;
    public String fileKey2;

    FileKeyInfo(MiniFileSendHelper owner) {
        this.owner = owner;
    }

    FileKeyInfo(MiniFileSendHelper owner, String fileKey, String fileKey2) {
        this.owner = owner;
        this.fileKey = fileKey;
        this.fileKey2 = fileKey2;
    }
}
