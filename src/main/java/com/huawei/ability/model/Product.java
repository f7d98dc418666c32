/*
 * Stores a product's five descriptive strings as one record, writing them with serialize and
 * reading them back in the same order with deserialize.
 */
package com.huawei.ability.model;

import com.huawei.ability.rms.Storable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Product implements Storable{

    /**
     *产品ID 
     */
    public String productID;
    
    /**
     * 产品名称 
     */
    public String productName;
    
    /**
     *产品简介 
     */
    public String productDesc;
    
    /**
     * 产品状态 
     */
    public String status;
    
    /**
     *产品类型 
     */
    public String pType;
    
    /**
     * Not part of the serialized bytes, so deserialize always leaves it 0 until setSid is called.
     */
    private int sid = 0;
    
    public int getSid() {
        return this.sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public static Product deserialize(byte[] data) throws IOException {
        ByteArrayInputStream baip = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(baip);
        Product product = new Product();
        product.productID = dis.readUTF();
         product.productName = dis.readUTF();
         product.productDesc  = dis.readUTF();
         product.status = dis.readUTF();
         product.pType = dis.readUTF();
        dis.close();
        baip.close();
        return product;
    }
    
    

    /**
     * All five fields must be non-null here, since writeUTF throws NullPointerException on null,
     * and a new Product has them all null.
     */
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream baop = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baop);
        dos.writeUTF(productID);
        dos.writeUTF(productName);
        dos.writeUTF(productDesc);
        dos.writeUTF(status);
        dos.writeUTF(pType);
        dos.close();
        baop.close();
        return baop.toByteArray();
    }



    /**
     * Returns the same fixed key for every product instance.
     */
    public String getKey() {
        return "user.product";
    }


}
