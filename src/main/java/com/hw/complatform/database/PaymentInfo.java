/*
 * Names the columns of the local payment order table and builds the SQL statement that creates it
 * from the same constants, so the column names and the created schema stay in step.
 */
package com.hw.complatform.database;

/**
 * 支付的数据库表定义
 */
public class PaymentInfo {
	 public static final String ORDER_TABLE = "PaymentTable";
	 
	 /**
	  * Filled by the database itself as an autoincrementing integer primary key.
	  */
	 public static final String ID = "_id"; //支付id，唯一标识一个订单
	 public static final String TRADE_NO = "tradeNo";//商户系统内部的订单号
	 public static final String PRODUCT_ID = "productId";//商户系统的商品Id
	 public static final String SUBJECT = "subject";//商品名称
	 public static final String DESC = "desc";//商品描述
	 /**
	  * The only non-text column, stored as a double.
	  */
	 public static final String AMOUNT = "amount";//支付的金额
	 public static final String CURRENCY = "currency";//支付的货币类型
	 public static final String NOTE = "note";//支付的附加信息
	 
	 public static final String THIRD_APPID = "thirdAppId";//第三方应用id
	 public static final String THIRD_APPNAME = "thirdAppName";//第三方应用名称
	 public static final String THIRD_APPPKGNAME = "thirdAppPkgname";//第三方包名
	 
	 public static final String NOTIFY_URL = "notifyURL";//支付结果通知地址
	 
	 /**
	  * Yields "create table PaymentTable(_id INTEGER primary key autoincrement,tradeNo
	  * text,...,notifyURL text)"; it is one shared mutable buffer, so read it with toString and do
	  * not append to it.
	  */
	 public static final StringBuffer CREATE_TABLE_STR = new StringBuffer()
		     .append("create table ").append(ORDER_TABLE).append("(").append(ID)
											.append(" INTEGER primary key autoincrement,").append(TRADE_NO)
											.append(" text,").append(PRODUCT_ID)
											.append(" text,").append(SUBJECT)
											.append(" text,").append(DESC)
											.append(" text,").append(AMOUNT)
											.append(" double,").append(CURRENCY)
											.append(" text,").append(NOTE)
											.append(" text,").append(THIRD_APPID)
											.append(" text,").append(THIRD_APPNAME)
											.append(" text,").append(THIRD_APPPKGNAME)
											.append(" text,").append(NOTIFY_URL)
											.append(" text").append(")");
}
