/*
 * Holds the user and terminal settings that are persisted as one record, turning them into bytes
 * and back with data streams. serialize and deserialize must keep the same field order: operator,
 * task count, language, user ID, password, sid, download path, remember flag, terminal ID, phone
 * name, short UA and model type. The password is stored AES-encrypted under a key built from the
 * user ID by get16String. modifySetting reloads any stored record to keep its sid before writing
 * the new one through StorageHandler.
 */
package com.huawei.ability.model;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.rms.Storable;
import com.huawei.ability.rms.StorageHandler;
import com.huawei.tools.AES;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/*
存储的基本参数信息

 */

public class BasicInfo implements Storable{
    
    //用户终端信息
    public String terminalID = "";
    public String mobileName = "";
    public String shortUA = "";
    public String mobileModelType = EMPTYMOBILEMODELTYPE;
    
    //运营商
    public String operator = "";
    
    //下载进程数目
    public int downTasks = 1;
    
    //所选语言
    public String language = DataHandler.language;
    
    //用户名
    public String userId = "";
    
    //下载路径
    public String downLoadPath = "";
    /**
     * Not stored in the bytes; serialize and deserialize both recompute it from language.
     */
    public boolean isNormalLang = true;
    
    public String password = "";
    public boolean isRemNum = false;
    
    
    private String key = "BasicInfo";
    public int sid = 0;
    
    public static final String SETMOBILEMODELTYPE = "0";
    public static final String UAMOBILEMODELTYPE = "1";
    public static final String EMPTYMOBILEMODELTYPE = "-1";
    
    public static BasicInfo deserialize(byte[] data) throws Exception {
        ByteArrayInputStream baip = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(baip);
        BasicInfo basicInfo = new BasicInfo();
        basicInfo.operator = dis.readUTF();
        basicInfo.downTasks = dis.readInt();
        basicInfo.language = dis.readUTF();
        basicInfo.isNormalLang = !basicInfo.isSpecialLang(basicInfo.language);
        basicInfo.userId = dis.readUTF();
        basicInfo.password = dis.readUTF();
        basicInfo.sid = dis.readInt();
        // Decryption runs only after sid is read, and only for a non-empty stored password;
        // serialize writes an empty one when the password is not remembered or no user ID is set.
        if(basicInfo.password != null && !"".equals(basicInfo.password)){
            basicInfo.password = AES.decrypt(basicInfo.password, get16String(basicInfo.userId));
        }
        String dl = dis.readUTF();
        // A blank stored path is ignored, leaving downLoadPath at its default empty string.
        if (dl != null && !"".equals(dl.trim())) {
            basicInfo.downLoadPath = dl;
        }
        basicInfo.isRemNum = dis.readBoolean();
        basicInfo.terminalID = dis.readUTF();
        basicInfo.mobileName = dis.readUTF();
        basicInfo.shortUA = dis.readUTF();
        // Changes shared state: the stored short UA fills DataHandler.ua only when that is null or
        // blank, so a UA that is already set is kept.
        if (DataHandler.ua == null || "".equals(DataHandler.ua.trim())) {
            DataHandler.ua = basicInfo.shortUA;
        }
        basicInfo.mobileModelType = dis.readUTF();
        dis.close();
        baip.close();
        return basicInfo;
    }
    
    /**
     * Always yields exactly 16 characters: shorter IDs are padded with 'a' and longer ones are
     * cut. For example, "user1" becomes "user1" followed by eleven 'a' characters. A null userId
     * throws NullPointerException.
     */
    public static String get16String(String userId){
        String str = "";
        int len = userId.length();
        if(len < 16){
            StringBuffer sb = new StringBuffer(userId);
            for(int i=0; i<16 - len; i++){
                sb.append("a");
            }
            str = sb.toString();
        }else{
            str = userId.substring(0, 16);
        }
        return str;
    }
    /**
     * 记录所读取到的用户信息
     */
    public static boolean modifySetting(BasicInfo basicInfo) {
        boolean isSuc = false;
        try {
            // Only the first element of the "user.setting" record is read, and only its sid is
            // used, copied onto basicInfo before storeOrUpdate. Any exception in loading, decoding
            // or storing yields false.
            Vector iv = StorageHandler.load("user.setting");
            if (iv != null && !iv.isEmpty()) {
                byte[] bs = (byte[]) iv.elementAt(0);
                BasicInfo info = deserialize(bs);
                basicInfo.sid = info.sid;
            }
            StorageHandler.storeOrUpdate(basicInfo);
            isSuc = true;
        } catch (Exception e) {
            isSuc = false;
        }
        return isSuc;
    }

    public String getKey() {
        return key;
    }

    public int getSid() {
        return sid;
    }
    
    public boolean isSpecialLang(String lang){
        
        boolean isSpecial = false;
        
        if(DataHandler.langFa.equals(lang)){
            isSpecial = true;
        }
        
        return isSpecial;
    }
    
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream baop = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baop);
        dos.writeUTF(this.operator);
        dos.writeInt(this.downTasks);
        dos.writeUTF(this.language);
        this.isNormalLang = !isSpecialLang(this.language);
        dos.writeUTF(this.userId);
        // When the password is not to be remembered, the field itself is cleared, so this object
        // loses its password after serializing.
        if(!this.isRemNum){
            this.password = "";
        }
        String modelPass = this.password == null ? "" : this.password;
        if(this.password != null && !"".equals(this.password)){
            // Without a user ID no key can be derived, so an empty password is written.
            if(this.userId == null || "".equals(this.userId)){
                modelPass = "";
            }else{
                try {
                    modelPass = AES.encrypt(this.password, get16String(this.userId));
                } catch (Exception e) {
                }
            }
        }
        dos.writeUTF(modelPass);
        dos.writeInt(this.sid);
        dos.writeUTF(this.downLoadPath);
        dos.writeBoolean(this.isRemNum);
        dos.writeUTF(this.terminalID);
        dos.writeUTF(this.mobileName);
        dos.writeUTF(this.shortUA);
        dos.writeUTF(this.mobileModelType);
        dos.close();
        baop.close();
        return baop.toByteArray();
    }

    public void setSid(int sid) {
        this.sid = sid;
        
    }
}
