/*
 * Loads billing points from the ck_pay.xml asset into a map keyed by productID. Each value in that
 * map maps every attribute name of a good element to its attribute value. loadCKPayGoods gets the
 * XML text through SDKUtils with the AQSDK context and finds each start tag whose name equals
 * carriers. It then collects good elements until it reaches a tag with that name again.
 * getGoodInfo looks up one product in the returned map.
 */
package com.a.q.aq.utils.files;

import android.util.Log;
import android.util.Xml;

import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.SDKUtils;

import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * xml文件解析类
 *
 */
public class XMLParserUtil {
	
	/**
	 * These fields are public and non-final. The parser matches the literal "productID" and does
	 * not read this field.
	 */
	public static String PRODUCTID = "productID";
	public static String PAYCODE = "payCode";
	public static String OPENPRICE = "openPrice";
	public static String APP_NAME = "appName";
	public static String PRODUCT_NAME = "productName";
	public static String AMOUNT = "amount";
	public static String DES = "des";
	
	/**
	 * 加载CK支付计费点
	 * @param carriers
	 * @return
	 */
	public static HashMap<String, HashMap<String, String>> loadCKPayGoods(String carriers){
		
		Log.e("AQSDK", "Start loadCKPayGoods");
		String xmlGoods = SDKUtils.getAssetConfigs(AQSDK.getInstance().getContext(), "ck_pay.xml");
		
        // 商品Hashmap
        HashMap<String, HashMap<String, String>> goodInfo = new HashMap<String, HashMap<String, String>>();

        // A missing asset returns null, while a later parse failure is only logged and returns the
        // goods gathered so far. Callers must therefore tell null apart from a map that may be
        // partial.
        if (xmlGoods == null) {
            Log.e("AQSDK", "fail to load ck_pay.xml");
            return null;
        }else{
        	AQLogUtil.iT("ck_pay.xml>> length", xmlGoods.length());
        }

        // 获得pull解析器实例
        XmlPullParser parser = Xml.newPullParser();
        try {
            // 设置输入
            parser.setInput(new StringReader(xmlGoods));

            // 获得xml当前节点的状态(开始节点，结束节点等)
            int eventCode = parser.getEventType();
            // The outer loop runs to the end of the document, so every block named by carriers is
            // read, and the first entry for a productID wins across all of them.
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                // 文档开始事件,可以进行xml头标签的初始化 操作
                case XmlPullParser.START_DOCUMENT:
                    break;

                // 元素节点开始事件，可以进行xml标签结构和数据的初始化
                case XmlPullParser.START_TAG:
                	//默认xml标签为carriers值
                	String carriersType = parser.getName();

                	//找到carriers对应的计费点节点
                	if (carriers.equals(carriersType)) {
                		
	                	//下一个标签
                        parser.next();
                        //默认xml标签
                        carriersType = parser.getName();
                        
                        // 读到carriers结束标签时退出
                        while (true) {
							// Events whose name is neither good nor the carrier name, such as
							// whitespace text, which has a null name, are skipped as the parser
							// advances.
							if ("good".equals(carriersType)) {
								//每个元素中标签属性总数
								int attrCount = parser.getAttributeCount();
								HashMap<String, String> hashMapKV = new HashMap<String, String>();
								//商品productID
								String productID = null;
								
								// Every attribute is copied. A good element with productID="p1"
								// and payCode="c1" becomes {productID=p1, payCode=c1}, stored
								// under the key p1.
								for (int i = 0; i < attrCount; i++) {
									// 属性Key
									String key = parser.getAttributeName(i);
									// 属性值
									String value = parser.getAttributeValue(i);
									
									hashMapKV.put(key, value);
									
									if(key.equals("productID")){
										productID = value;
									}
								}
								
								//判断是否已含有该商品ID
								if(!goodInfo.containsKey(productID)){
									// A repeated productID keeps the first map and ignores later
									// ones.
									goodInfo.put(productID, hashMapKV);
								}
							} else if (carriers.equals(carriersType)) { //判断否到达结束标志
								// A tag with the carrier name, normally its end tag, ends the
								// inner loop.
								Log.i("AQSDK", "finish loadMMGoods");
								break;
							}
							//下一个标签
							parser.next();
                            //默认xml标签
                            carriersType = parser.getName();
						}
						// A start tag with any other name falls through into the END_TAG case,
						// which also just breaks.
						break;
                	}
                case XmlPullParser.END_TAG:
                	break;
                }
                
                //下一个元素,如果遇到文档结尾,那么eventType等于XmlPullParser.END_DOCUMENT
                eventCode = parser.next();
            }

            Log.i("AQSDK", "load ck_pay.xml success");
        } catch (Exception e) {
            Log.e("test", "parse ck_pay.xml erro please check ck_pay.xml encoding or content");
            e.printStackTrace();
        }
		
		return goodInfo;
	}
	
	/**
	 * 获取商品详情
	 * @param goodsHashMap
	 * @param productID 商品ID
	 * @return
	 */
	public static HashMap<String, String> getGoodInfo(HashMap<String, HashMap<String, String>> goodsHashMap,  String productID){
		// Returns null for an unknown productID.
		if(goodsHashMap.containsKey(productID)){
			return goodsHashMap.get(productID);
		}else{
			return null;
		}
	}
	
}
