/*
 * Plain holder for a UGC resource id, draft key, UGC id and user id.
 */
package bean;

public class UgcRecord {
    public String resourceId;
    //草稿key
    public String draftKey;
    public String ugcId;
    //用户id
    public int userId;
}
