/*
 * Builds product-query URLs and parses the XML reply into a Vector of "000000" followed by one
 * Product for each product tag that has attributes, in document order. parseData decodes the bytes
 * as UTF-8 and hands the pull parser to parseXML, which copies each product attribute through
 * setValue. Text content is ignored. An error tag ends parsing, and ErrorCodeTool's failure vector
 * replaces the result.
 */
package com.huawei.ability.datahandler;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.model.Product;
import com.huawei.ability.urlencoder.URLEncoder;
import com.huawei.ability.utils.ErrorCodeTool;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *此类为DataHandler的子类，用于生成和处理Getproductinfo请求方式的数据.
 *
 */
final public class GetProductInfoDataHandler extends DataHandler {

	//这个类无需构造对象
	private GetProductInfoDataHandler() {
		super();
	}
	/***
	 *  获得SDP06接口产品查询用的URL地址
	 * @param filter  filter参数
	 * @param scid  subcontentid参数
	 * @param type  type参数
	 * @return String类对象，请求URL地址
	 */
	public static String getSDPC06Url(String filter,String scid,String type){
		// Shares the path and encoding with getUrl, but sends type instead of productid; each
		// value is URL-encoded before it is appended.
		StringBuffer url = new StringBuffer(serverAddress);
		url.append("/esg/getproductinfo.do?");
		url.append("&filter=").append(URLEncoder.encode(filter));
		url.append("&subcontentid=").append(URLEncoder.encode(scid));
		url.append("&type=").append(URLEncoder.encode(type));
		url.append(addLang(1));
		url.append(addSid(1));
		return url.toString();
	}

	/**
	 * 获得SDP产品查询用的URL地址
	 * @param productID 产品ID号
	 * @param filter filter参数
	 * @param subContentID subcontentid参数
	 * @return String类对象，请求URL地址
	 */
	public static String getUrl(String productID,String filter,String subContentID){

		// Sends productid, filter and subcontentid, each URL-encoded, followed by the addLang and
		// addSid suffixes.
		StringBuffer url = new StringBuffer(serverAddress);
		url.append("/esg/getproductinfo.do?");
		url.append("&productid=").append(URLEncoder.encode(productID));
		url.append("&filter=").append(URLEncoder.encode(filter));
		url.append("&subcontentid=").append(URLEncoder.encode(subContentID));
		url.append(addLang(1));
		url.append(addSid(1));
		return url.toString();
	}
	/**
	 * 对数据进行分析，得到响应结果，解析失败时返回null
	 * @param rsp 需要分析的字节数组
	 * @return Vector类对象，第一个元素为错误码（为零时表示正常）。
	 */
	public static Vector parseData(byte[] rsp){
		KXmlParser parser = new KXmlParser();
		Vector returnVector = null;
		try{
			// Any exception during input setup or parsing leaves returnVector null.
			parser.setInput(new InputStreamReader(new ByteArrayInputStream(rsp),"UTF-8"));
			returnVector=parseXML(parser);
		}catch(Exception e){}
		return returnVector;
	}

	/**
	 *分析解析器当前指向的数据
	 * @param parser KXmlParser类对象，含有需要解析的XML文档
	 * @throws IOException
	 * @throws XmlPullParserException
	 * @return Vector类对象，第一个元素为错误码（为零时表示正常）。
	 */
	private static Vector parseXML(KXmlParser parser) throws XmlPullParserException, IOException {
		int type;
		String name;
		String value;
		type = parser.getEventType();
		boolean noError = true;
		Vector rtnData = new Vector();
		// The success marker sits at index 0 and products follow from index 1, so a reply with no
		// product tags yields only the marker.
		rtnData.addElement("000000");
		while (type != XmlPullParser.END_DOCUMENT && noError) {
			switch (type) {
			case XmlPullParser.START_TAG:
				name = parser.getName();
				// 如果是错误标识则设标识位并退出循环
				if ("error".equals(name)) {
					noError = false;
					// This leaves only the switch; the while test ends the loop before next(), so
					// ErrorCodeTool sees the parser at the error tag.
					break;
				}
				// 设置Product的基本信息
				if ("product".equals(name) && parser.getAttributeCount() >= 1) {
					Product product = new Product();
					// The attribute count is read once per tag; reusing name here does not matter,
					// because TEXT events are ignored.
					for (int loop = 0, num = parser.getAttributeCount(); loop < num; loop++) {
						name = parser.getAttributeName(loop);
						// Values are trimmed, but unlike the content handler no special-character
						// translation is applied.
						value = parser.getAttributeValue(loop).trim();
						setValue(name,value,product);
					}
					rtnData.addElement(product);
				}
				break;
			case XmlPullParser.TEXT:
				break;
			}
			type = parser.next();
		}

		// The replacement vector drops any products already collected.
		if(!noError){
			//得到错误码
			rtnData = ErrorCodeTool.getFailedResult(parser);
		}
		return rtnData;
	}

	/**
	 * 此方法用于设置Product对象中每个变量属性的值
	 * @param name String类对象，变量名
	 * @param value String类对象，所设置变量的值
	 * @param product Product类对象，需要填充的对象
	 */
	private static void setValue(String name,String value,Product product){
		// Unknown attribute names are ignored; a repeated name overwrites the earlier value.
		if("productid".equals(name)){
			product.productID = value;
		}
		else if("productname".equals(name)){
			product.productName = value;
		}else if("productdesc".equals(name)){
			product.productDesc = value;
		}else if("status".equals(name)){
			product.status = value;
		}else if("ptype".equals(name)){
			product.pType = value;
		}
	}
}
