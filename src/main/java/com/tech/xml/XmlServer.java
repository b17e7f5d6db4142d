/*
 * Builds and reads XML messages for a framed client protocol with DOM and XPath. setXmlNodeValue
 * and setXmlNodeEmpty grow element paths on a Document from getDocument. getXml and login then
 * serialize the root element without an XML declaration and wrap it as "@ieM" + four-digit length
 * + four-digit packet number + "0000" + body + packet number. getXmlNodeValue, getNode,
 * getNodeList, isExist and getResultErr read replies by XPath. Values take the form
 * "TYPE,len|content", and results are split on "|". Each call builds its own XPath objects, and
 * the class keeps no fields.
 */
package com.tech.xml;

import com.seldeto.manage.CtrlManage;
import com.bradaro.guardremote.MaApplication;
import com.android.DeviceUuidFactory;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlServer {
    
    /**
     * Returns an empty Document with no root; the first setXmlNodeValue or setXmlNodeEmpty call
     * creates the root element.
     */
    public static Document getDocument() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        return builder.newDocument();
    }
    
    public static String getXml(DOMSource domSource) {
        String strXmlBody = null;
        try {
            Properties properties = new Properties();
            // The declaration is left out so the framed body starts directly at the root element
            // and the length field counts only that element.
            properties.setProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

            TransformerFactory transformerFactory = TransformerFactory.newInstance(); 
            Transformer transformer = transformerFactory.newTransformer(); 
            transformer.setOutputProperties(properties); 

            OutputStream output = new ByteArrayOutputStream(); 
            StreamResult result = new StreamResult(output); 
            transformer.transform(domSource, result); 
            // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
            strXmlBody = output.toString(); 
        } catch (DOMException e) {
            e.printStackTrace();
        } catch (TransformerFactoryConfigurationError e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The packet number appears twice, after the length and as the trailer; e.g. a 57-char
        // body with number 12 gives "@ieM00570012" + "0000" + body + "0012". Values above 9999
        // print more than four digits.
        String strPackNum = String.format("%04d", CtrlManage.getSingleton().getPackNum());
        // The length is counted in chars of the body string, not in encoded bytes.
        String strLen = String.format("%04d",strXmlBody.length());
        String strXml = "@ieM" + strLen + strPackNum + "0000" + strXmlBody + strPackNum;
        return strXml;
    }
    
    public static String getXmlNodeValue(Document doc,String strPath) {
        XPathFactory xpfactory = XPathFactory.newInstance();
        XPath path = xpfactory.newXPath();
        // Callers pass paths such as "/Root/Pair/...", so the expression becomes
        // "//Root/Pair/...", a descendant search that finds Root at any depth.
        String strStep = "/"+strPath;
        
        try {
            // NODE evaluation returns the first match in document order, or null when nothing
            // matches.
            Node node = (Node)path.evaluate(strStep, doc, XPathConstants.NODE);
            if(node != null && node.getFirstChild() != null) {
                // Only the first child's value is returned: the text for an element holding text,
                // but null when the first child is itself an element.
                return node.getFirstChild().getNodeValue();
            } else {
                return null;
            }
        } catch (XPathExpressionException e) {
            
        }
        
        return null;
    }
    
    public static String getResultErr(Document doc,String strLabel) {
        String result = null;
        // An Err text of the form "a|b" yields "b"; a missing node or any other number of "|"
        // parts gives null.
        String strErr = getXmlNodeValue(doc,"/Root/Pair/"+strLabel+"/Err");
        if(strErr != null) {
            String[] arrayErr = strErr.split("\\|");
            if(arrayErr.length == 2) {
                result = arrayErr[1];
            }
        }
        return result;
    }
    
    public static boolean isExist(Document doc,String strPath) {
        XPathFactory xpfactory = XPathFactory.newInstance();
        XPath path = xpfactory.newXPath();
        // Same "/" prefixing as getXmlNodeValue; an invalid expression is reported as not
        // existing.
        String strStep = "/"+strPath;
        try {
            Node node = (Node)path.evaluate(strStep, doc, XPathConstants.NODE);
            if(node != null) {
                return true;
            } else {
                return false;
            }
        } catch (XPathExpressionException e) {
            
        }
        return false;
    }
    
    public static Node getNode(Document doc,String strPath) {
        XPathFactory xpfactory = XPathFactory.newInstance();
        XPath path = xpfactory.newXPath();
        // Null both when nothing matches and when the expression is invalid.
        String strStep = "/"+strPath;
        Node node = null;
        try {
            node = (Node)path.evaluate(strStep, doc, XPathConstants.NODE);
        } catch (XPathExpressionException e) {

        }
        return node;
    }
    
    public static NodeList getNodeList(Document doc,String strPath) {
        XPathFactory xpfactory = XPathFactory.newInstance();
        XPath path = xpfactory.newXPath();
        String strStep = "/"+strPath;
        NodeList list = null;
        try {
            // Returns the children of the first match, not the matched nodes themselves; null when
            // nothing matches.
            NodeList listMatch = (NodeList)path.evaluate(strStep, doc, XPathConstants.NODESET);
            list = listMatch.getLength() == 0 ? null : listMatch.item(0).getChildNodes();
        } catch (XPathExpressionException e) {

        }
        return list;
    }
    
    //按路径创建Xml节点，并给最末一级新建的节点设置值
    public static void setXmlNodeValue(Document doc,String strPath,String strValue) {
        // "/Root/Pair/Client/Id" splits into ["", "Root", "Pair", "Client", "Id"], so the loop
        // starts at index 1 to skip the leading empty part.
        String[] arrayElement = strPath.split("/");
        // On a fresh Document this is null; it is only used after the loop has set it to the
        // element for the previous step.
        Element eleParent = doc.getDocumentElement();
        Element eleChild = null;
        XPathFactory xpfactory = XPathFactory.newInstance();
        XPath path = xpfactory.newXPath();
        String strStep = "/";
        
        for(int i=1;i<arrayElement.length;i++) {
            // Each prefix is looked up in turn, "//Root", then "//Root/Pair", and so on, so
            // existing elements are reused; after "/Root/Pair/Client/Id", a call for
            // "/Root/Pair/Client/Pwd" creates only Pwd under Client.
            strStep = strStep+"/"+arrayElement[i];
            try {
                eleChild = (Element)path.evaluate(strStep, doc, XPathConstants.NODE);
                if(eleChild == null) {
                    //节点不存在则添加该节点
                    eleChild = doc.createElement(arrayElement[i]);
                    // Text is attached only when the last element is newly created; if it already
                    // exists its content is left as it is.
                    if(i+1 == arrayElement.length)
                    {
                        eleChild.appendChild(doc.createTextNode(strValue));
                    }
                    // The first step becomes the document's root, and a Document holds one root
                    // element, so every path on one document must start with the same name.
                    if(i==1) {
                        doc.appendChild(eleChild);
                    } else {
                        eleParent.appendChild(eleChild);
                    }
                    eleParent = eleChild;
                } else {
                    eleParent = eleChild;
                }
            } catch (XPathExpressionException e) {
                //节点不存在则添加该节点
                eleChild = doc.createElement(arrayElement[i]);
                eleParent.appendChild(eleChild);
                eleParent = eleChild;
            }
        }
        return;
    }
    
    public static void setXmlNodeEmpty(Document doc,String strPath) {
        // Walks and creates the path exactly as setXmlNodeValue does but adds no text, producing
        // an empty element such as Err; an existing last element is left untouched.
        String[] arrayElement = strPath.split("/");
        Element eleParent = doc.getDocumentElement();
        Element eleChild = null;
        XPathFactory xpfactory = XPathFactory.newInstance();
        XPath path = xpfactory.newXPath();
        String strStep = "/";
        
        for(int i=1;i<arrayElement.length;i++) {
            strStep = strStep+"/"+arrayElement[i];
            try {
                eleChild = (Element)path.evaluate(strStep, doc, XPathConstants.NODE);
                if(eleChild == null) {
                    //节点不存在则添加该节点
                    eleChild = doc.createElement(arrayElement[i]);
                    if(i==1) {
                        doc.appendChild(eleChild);
                    } else {
                        eleParent.appendChild(eleChild);
                    }
                    eleParent = eleChild;
                } else {
                    eleParent = eleChild;
                }
            } catch (XPathExpressionException e) {
                //节点不存在则添加该节点
                eleChild = doc.createElement(arrayElement[i]);
                eleParent.appendChild(eleChild);
                eleParent = eleChild;
            }
        }
        return;
    }
    
    public static String getResult(Node node)
    {
        String result=null;
        if (null != node)
        {
            // Requires the node to have a first child; its text "a|b" yields "b", and any other
            // number of "|" parts gives null.
            String strValue = node.getFirstChild().getNodeValue();
            if (null != strValue)
            {
                String[] arrayPara = strValue.split("\\|");
                if (arrayPara.length==2)
                {
                    result=arrayPara[1];
                }
            }
        }
        return result;
    }
    
    public static String getLabelStr(Node node)
    {
        // Requires a first child; returns its raw value without splitting.
        return node.getFirstChild().getNodeValue();
    }
    
    public static String[] getXmlLabel(Document document)
    {
        // Holds the names of the root, its first child and that child's first child; entries 1 and
        // 2 stay null when the root has no children.
        String[] arrayLable = new String[3];
        Element elementFirst = document.getDocumentElement();        
        arrayLable[0] = elementFirst.getNodeName();
        
        // The casts require each first child to be an element; a leading whitespace text node
        // throws ClassCastException.
        Element elementSecond = (Element) elementFirst.getChildNodes().item(0);    
        if(elementSecond != null) {
            arrayLable[1] = elementSecond.getNodeName();
            Element elementThird = (Element) elementSecond.getChildNodes().item(0);
            arrayLable[2] = elementThird.getNodeName();
        }
        
        return arrayLable;
    }
    
    public static byte[] login(String strId,String strPsw) {
        try {
            Document doc = getDocument();
            DeviceUuidFactory uuidFactory = new DeviceUuidFactory(MaApplication.getContext());
            
            // Lengths here are byte counts from getBytes() in the default charset, not char counts
            // as in StringUtil.preEditLabelContent; e.g. Id "abc" gives "STR,3|abc".
            setXmlNodeValue(doc,"/Root/Pair/Client/Id","STR,"+strId.getBytes().length+"|"+strId);
            setXmlNodeValue(doc,"/Root/Pair/Client/Pwd","PWD,"+strPsw.getBytes().length+"|"+strPsw);
            setXmlNodeValue(doc,"/Root/Pair/Client/Type","TYP,ANDROID|0");
            // The device UUID is read twice, once for the length and once for the content.
            setXmlNodeValue(doc,"/Root/Pair/Client/Token","STR,"+uuidFactory.getDeviceUuid().getBytes().length+"|"+uuidFactory.getDeviceUuid());
            setXmlNodeValue(doc,"/Root/Pair/Client/Action","TYP,IN|0");
            // An empty Err element is created after the other fields, so it comes last under
            // Client.
            setXmlNodeEmpty(doc,"/Root/Pair/Client/Err");
            
            String strXmlBody = null;
            try {
                Properties properties = new Properties();
                properties.setProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

                TransformerFactory transformerFactory = TransformerFactory.newInstance(); 
                Transformer transformer = transformerFactory.newTransformer(); 
                transformer.setOutputProperties(properties); 

                OutputStream output = new ByteArrayOutputStream(); 
                StreamResult result = new StreamResult(output); 
                transformer.transform(new DOMSource(doc.getDocumentElement()), result); 
                strXmlBody = output.toString(); 
            } catch (DOMException e) {
                e.printStackTrace();
            } catch (TransformerFactoryConfigurationError e) {
                e.printStackTrace();
            } catch (TransformerConfigurationException e) {
                e.printStackTrace();
            } catch (TransformerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // Login uses a fixed packet number of 0 instead of the CtrlManage counter used by
            // getXml, so the frame reads "@ieM" + length + "0000" + "0000" + body + "0000".
            String strPackNum = String.format("%04d", 0);
            String strLen = String.format("%04d",strXmlBody.length());
            String strXml = "@ieM" + strLen + strPackNum + "0000" + strXmlBody + strPackNum;
            // "UTF8" is a Java charset alias; the length field counts chars, so it differs from
            // the byte count when the body has non-ASCII text.
            return strXml.getBytes("UTF8");
        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }  
    
    public static byte[] pushRegister(String strId) {
        try {
            Document doc = getDocument();
            // Builds /Root/Pair/Push with an Id and an empty Err, then frames it through getXml,
            // which takes the packet number from CtrlManage.
            setXmlNodeValue(doc,"/Root/Pair/Push/Id","STR,"+strId.getBytes().length+"|"+strId);
            setXmlNodeEmpty(doc,"/Root/Pair/Push/Err");
            String strXml = getXml(new DOMSource(doc.getDocumentElement()));
            return strXml.getBytes("UTF8");
        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
