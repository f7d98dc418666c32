/*
 * Builds the request URL for a content-info query and turns the XML reply into a Vector holding a
 * status code and, on success, one filled Content. parseData wraps the bytes in a UTF-8 reader and
 * passes the pull parser to parseXML, which walks events in document order. Attributes of
 * contentinfo, buytype and attach tags flow through doAllSetValue into setValue, and text events
 * also reach setValue, keyed by the most recent tag name. Picture and lyric values are written
 * into content.attachInfo, which an attach tag creates. An error tag stops the walk, and
 * ErrorCodeTool's failure vector is returned instead.
 */
package com.huawei.ability.datahandler;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.model.AttachInfo;
import com.huawei.ability.model.BuyTypeInfo;
import com.huawei.ability.model.Content;
import com.huawei.ability.urlencoder.URLEncoder;
import com.huawei.ability.utils.ErrorCodeTool;
import com.huawei.ability.utils.StringProcess;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *此类为DataHandler的子类，用于生成和处理获取内容信息请求的数据.
 *
 */
final public class GetContentDataHandler extends DataHandler {

	//这个类无需构造对象
	private GetContentDataHandler() {
		super();
	}

	/**
	 * 获得SDP内容查询用的URL地址
	 * @param contentID 内容ID号
	 * @param contentType 内容类型
	 * @param sender sender参数
	 * @return String类对象，请求URL地址
	 */
	public static String getUrl(String contentID,String contentType,String sender){

		// serverAddress comes from DataHandler; each value is URL-encoded so reserved characters
		// cannot split the query, and the addLang and addSid suffixes close it.
		StringBuffer url = new StringBuffer(serverAddress);

		url.append("/esg/getcontentinfo.do?");
		url.append("contentid=").append(URLEncoder.encode(contentID));
		url.append("&contenttype=").append(URLEncoder.encode(contentType));
		url.append("&sender=").append(URLEncoder.encode(sender));
		url.append(addLang(1));
		url.append(addSid(1));
		return url.toString();
	}
	/**
	 * 对数据进行分析，得到响应结果
	 * @param rsp 需要分析的字节数组
	 * @return Vector类对象，第一个元素为错误码（为零时表示正常）。
	 */
	public static Vector parseData(byte[] rsp){
		KXmlParser parser = new KXmlParser();
		Vector returnVector = null;
		try{
			// The bytes are always decoded as UTF-8; any exception here or in parseXML leaves
			// returnVector null.
			parser.setInput(new InputStreamReader(new ByteArrayInputStream(rsp),"UTF-8"));
			returnVector = parseXML(parser);

		}catch(Exception e){
			// 解析失败时返回null
		}
		return returnVector;
	}

	/**
	 * 填充每一个Content对象信息内容
	 * @param parser KXmlParser类对象，含有需要解析的XML文档
	 * @param content Content类对象，需要填充的对象
	 * @param info BuyTypeInfo类对象，需要填充的交易信息对象
	 */
	private static void doAllSetValue(KXmlParser parser,Content content,BuyTypeInfo info){
		String name = "";
		String value = "";
		// Each attribute value is trimmed and passed through StringProcess.translateSpecialChar
		// before setValue; the info argument decides whether title goes to the buy type or the
		// content.
		int num = parser.getAttributeCount();
		for(int i=0;i < num;i++){
			name = parser.getAttributeName(i);
			value = StringProcess.translateSpecialChar(parser.getAttributeValue(i).trim());
			setValue(name,value,content,info);
		}
	}
	/**
	 *分析解析器当前指向的数据
	 * @param parser KXmlParser类对象，含有需要解析的XML文档
	 * @throws IOException
	 * @throws XmlPullParserException
	 * @return Vector类对象，第一个元素为错误码（为零时表示正常）。
	 */
	private static Vector parseXML(KXmlParser parser) throws IOException,XmlPullParserException {
		Vector rtnData = new Vector();
		// "000000" at index 0 marks success; the Content is appended at index 1 only when no error
		// tag was met.
		rtnData.addElement("000000");
		String value = "";
		String name = "";
		int type = parser.getEventType();
		boolean noError = true;

		//进入XML文件的循环管理
		Content content = new Content();	//存放内容查询结果的Content对象
		// Starts empty so that each buytype tag is appended in document order.
		content.buyTypeInfoList = new Vector();
		while (type != XmlPullParser.END_DOCUMENT && noError) {
			switch (type) {
			case XmlPullParser.START_TAG:
				// name keeps its value across later events, so a following TEXT event is stored
				// under this tag, e.g. <title>Song</title> sets content.title to "Song".
				name = parser.getName();
				// 如果是错误标识则设标识位并退出循环
				if ("error".equals(name)) {
					noError = false;
					// This break leaves only the switch; the while test then stops the loop before
					// parser.next(), so ErrorCodeTool reads the parser still positioned at the
					// error tag.
					break;
				}
				// 设置Content基本信息
				if ("contentinfo".equals(name) && parser.getAttributeCount() >= 1) {
					doAllSetValue(parser, content,null);
				}
				// 设置BuyTypeInfo基本信息
				else if ("buytype".equals(name) && parser.getAttributeCount() >= 1) {
					BuyTypeInfo info = new BuyTypeInfo();
					// Passing info sends title and the buy-type fields to this BuyTypeInfo, while
					// contentid and similar names still land on content.
					doAllSetValue(parser, content,info);
					content.buyTypeInfoList.addElement(info);
				}
				//设置附加信息
				else if ("attach".equals(name) && parser.getAttributeCount() >= 1) {
					// A later attach tag replaces the AttachInfo created by an earlier one.
					content.attachInfo = new AttachInfo();
					doAllSetValue(parser, content,null);
				}
				break;
			case XmlPullParser.TEXT:
				value = parser.getText().trim();
				value = StringProcess.translateSpecialChar(value);
				setValue(name,value,content,null);
				break;
			}
			type = parser.next();
		}

		// On error the whole vector is replaced, discarding the "000000" marker and any partly
		// filled Content.
		if(noError){
			rtnData.addElement(content);
		}else{
			//得到错误码
			rtnData = ErrorCodeTool.getFailedResult(parser);
		}
		return rtnData;
	}

	/**
	 * 此方法用于设置Content或BuyTypeInfo对象中每个变量属性的值
	 * @param name String类对象，变量名
	 * @param value String类对象，所设置变量的值
	 * @param content Content类对象，需要填充的对象
	 * @param info BuyTypeInfo类对象，需要填充的交易信息对象
	 */
	private static void setValue(String name,String value,Content content,BuyTypeInfo info){
		// These four assignments run for every name, independent of the if-else chain below; a
		// name that does not match keeps the current value.
		content.contentID = "contentid".equals(name)?value:content.contentID;
		content.contentType = "contenttype".equals(name)?value:content.contentType;
		content.catalogID = "catalogid".equals(name)?value:content.catalogID;
		content.info = "info".equals(name)?value:content.info;
		// title is the only name split by target: with info null it goes to content, otherwise to
		// the buy type.
		if("title".equals(name)){
			if(info == null){
				content.title = value;
			}else{
				info.title = value;
			}
		}
		else if("singer".equals(name)){
			content.singer = value;
		}
		else if("pictype".equals(name)){
			content.attachInfo.picType = value;
		}
		else if("picurl".equals(name)){
			content.attachInfo.picUrl = value;
		}
		else if("lyricurl".equals(name)){
			content.attachInfo.lyricUrl = value;
			// lyricurl is stored twice, in attachInfo and directly on content.
			content.lyricUrl = value;
		}
		else if("subcontentid".equals(name)){
			// From here on, every branch writes to info.
			info.subcontentID = value;
		}
		else if("srctype".equals(name)){
			info.srcType = value;
		}
		else if("saletype".equals(name)){
			info.saleType = value;
		}
		else if("productid".equals(name)){
			info.productID = value;
		}
		else if("desc".equals(name)){
			info.description = value;
		}
		else if("ptype".equals(name)){
			info.pType = value;
		}
		else if("preview".equals(name)){
			info.preview = value;
		}
		else if("promoid".equals(name)){
			info.promoid = value;
		}else if("promo".equals(name)){
			info.promo = value;
		}else if("promodesc".equals(name)){
			info.promodesc = value;
		}else if("demo".equals(name)){
			info.demo = value;
		}else if("drmdesc".equals(name)){
			info.drmdesc = value;
		}
	}
}
