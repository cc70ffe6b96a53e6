/*
 * Wraps the remote operations of a SOAP appointment service as blocking Java calls, one public
 * method per operation. Every method takes the same path: build a SoapObject request in a fixed
 * namespace, add its arguments as named properties, wrap it in a SOAP 1.1 envelope with the .NET
 * flag set, post it through HttpTransportSE to the address in urlPoint, and return the first
 * property of the reply body as a String or a parsed int. The only state the methods share is
 * urlPoint. Each call creates its own envelope and transport, so the methods need no call order.
 * Failures come back as return values: null or 0 in most methods, and the exception's message for
 * IOException in LoginJiaoSe and AddhuanzheYuYueRecord.
 */
package com.example.doctorapp;

import android.util.Log;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * A plain class that extends nothing; callers create it with the default constructor. Every method
 * blocks on network I/O, so it must run off Android's main thread, where the
 * NetworkOnMainThreadException would be caught and turned into a null or 0 result.
 */
public class WebServiceActivity {
    /**
     * Service address read by every method at call time, so reassigning this package-private,
     * non-final field redirects all later calls made through that instance.
     */
    String urlPoint = "http://service.example/Service1.asmx";

    /**
     * Calls selectDoctorInfo with one argument, kemuIdx_fx, taken from idx, and returns the text
     * of the reply's first property, or null if anything inside the try throws.
     */
    public String GetWebService(String idx) { //选择科目
        // SOAP_ACTION is kept equal to the namespace followed by methodName, as in every method
        // here, because the action header and the request element name the same operation.
        String NAMESPACE = "http://tempuri.org/";
        String methodName = "selectDoctorInfo";
        String endPoint = urlPoint;
        String SOAP_ACTION = "http://tempuri.org/selectDoctorInfo";

        SoapObject rpc = new SoapObject(NAMESPACE, methodName);
        rpc.addProperty("kemuIdx_fx", idx);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet makes ksoap2 encode the arguments the way ASMX services expect; without it, such
        // services commonly receive the parameters as null.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        // A new transport is built for each call, so no connection state carries over between
        // methods.
        HttpTransportSE ht = new HttpTransportSE(endPoint);
        try {
            // Blocks until the HTTP reply is parsed into envelope.bodyIn; transport errors surface
            // as IOException and malformed XML as XmlPullParserException, and both are caught
            // below.
            ht.call(SOAP_ACTION, envelope);
            // getResponse sits inside the try because it throws SoapFault when the body holds a
            // fault, and that is then caught like any other failure.
            if (envelope.getResponse() != null) {
                Log.i("dog", "result" + envelope.getResponse().toString());
            } else {
                // Only logs; execution still continues past the try to the read of bodyIn.
                Log.e("dog", "调用服务失败！");
            }
        } catch (Exception e) {
            // Every exception ends in null here, so the caller cannot tell a network error from a
            // fault or a parse error.
            Log.i("tag", e.toString());
            e.printStackTrace();
            return null;
        }

        // Runs outside the try. bodyIn holds the operation's response element, and property 0 is
        // its first child, the single result element of an ASMX reply, whose toString gives its
        // text.
        SoapObject sobj_one = (SoapObject) envelope.bodyIn;
        return sobj_one.getProperty(0).toString();
    }

    /**
     * Calls the same selectDoctorInfo operation as GetWebService but adds no properties, so no
     * kemuIdx_fx value is sent; the reply is handled the same way.
     */
    public String DoctorSelectGetWebService() { //选择医生
        String NAMESPACE = "http://tempuri.org/";
        String methodName = "selectDoctorInfo";
        String endPoint = urlPoint;
        String SOAP_ACTION = "http://tempuri.org/selectDoctorInfo";

        SoapObject rpc = new SoapObject(NAMESPACE, methodName);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE ht = new HttpTransportSE(endPoint);
        try {
            ht.call(SOAP_ACTION, envelope);
            if (envelope.getResponse() != null) {
                Log.i("dog", "result" + envelope.getResponse().toString());
            } else {
                Log.e("dog", "调用服务失败！");
            }
        } catch (Exception e) {
            Log.i("tag", e.toString());
            e.printStackTrace();
            return null;
        }

        SoapObject sobj_one = (SoapObject) envelope.bodyIn;
        return sobj_one.getProperty(0).toString();
    }

    /**
     * Sends DName as the DoctorName property to selectDoctorName and returns the first reply
     * property as text, or null when the try throws.
     */
    public String DoctorSelectName(String DName) { //按医生姓名查询
        String NAMESPACE = "http://tempuri.org/";
        String methodName = "selectDoctorName";
        String endPoint = urlPoint;
        String SOAP_ACTION = "http://tempuri.org/selectDoctorName";

        SoapObject rpc = new SoapObject(NAMESPACE, methodName);
        rpc.addProperty("DoctorName", DName);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE ht = new HttpTransportSE(endPoint);
        try {
            ht.call(SOAP_ACTION, envelope);
            if (envelope.getResponse() != null) {
                Log.i("dog", "result" + envelope.getResponse().toString());
            } else {
                Log.e("dog", "调用服务失败！");
            }
        } catch (Exception e) {
            Log.i("tag", e.toString());
            e.printStackTrace();
            return null;
        }

        SoapObject sobj_one = (SoapObject) envelope.bodyIn;
        return sobj_one.getProperty(0).toString();
    }

    /**
     * Sends both ids to SelectDoctorPaibanInfo. This operation name starts with an upper-case S,
     * unlike selectDoctorInfo, and SOAP element names are case-sensitive, so it must stay as
     * written.
     */
    public String DoctorPaibanInfo(String doctorIdx_fx, String Login_uIdx) { //查看医生排班表。。
        String NAMESPACE = "http://tempuri.org/";
        String methodName = "SelectDoctorPaibanInfo";
        String endPoint = urlPoint;
        String SOAP_ACTION = "http://tempuri.org/SelectDoctorPaibanInfo";

        SoapObject rpc = new SoapObject(NAMESPACE, methodName);
        // Properties are written in the order they are added: the doctor id first, then the login
        // id.
        rpc.addProperty("doctorIdx_fx", doctorIdx_fx);
        rpc.addProperty("Login_uIdx", Login_uIdx);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE ht = new HttpTransportSE(endPoint);
        try {
            ht.call(SOAP_ACTION, envelope);
            if (envelope.getResponse() != null) {
                Log.i("dog", "result" + envelope.getResponse().toString());
            } else {
                Log.e("dog", "调用服务失败！");
            }
        } catch (Exception e) {
            Log.i("tag", e.toString());
            e.printStackTrace();
            return null;
        }

        SoapObject sobj_one = (SoapObject) envelope.bodyIn;
        return sobj_one.getProperty(0).toString();
    }


    /**
     * Sends role, user name and password to loginUser and returns the reply text. On a transport
     * failure it returns the IOException's message instead of null, so a non-null result does not
     * by itself mean the service answered.
     */
    public String LoginJiaoSe(String jiaose, String uName, String uPassWord) { //用户登陆
        String NAMESPACE = "http://tempuri.org/";
        String methodName = "loginUser";
        String endPoint = urlPoint;
        String SOAP_ACTION = "http://tempuri.org/loginUser";

        SoapObject rpc = new SoapObject(NAMESPACE, methodName);
        rpc.addProperty("jiaose", jiaose);
        rpc.addProperty("uName", uName);
        rpc.addProperty("uPassWord", uPassWord);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE ht = new HttpTransportSE(endPoint);
        try {
            ht.call(SOAP_ACTION, envelope);
            if (envelope.getResponse() != null) {
                Log.i("dog", "result" + envelope.getResponse().toString());
            } else {
                Log.e("dog", "调用服务失败！");
            }
        } catch (IOException e) {
            Log.i("tag", e.toString());
            // On Android, standard output is routed to the system log, so this duplicates the
            // Log.i line above.
            System.out.print(e.toString());
            e.printStackTrace();
            return e.getLocalizedMessage();
        } catch (Exception e) {
            Log.i("tag", e.toString());
            System.out.print(e.toString());
            e.printStackTrace();
            return null;
        }

        SoapObject sobj_one = (SoapObject) envelope.bodyIn;
        return sobj_one.getProperty(0).toString();
    }


    /**
     * Creates an appointment record through AddYuYueRecord, sending all six arguments as string
     * properties. It returns the reply text, the IOException message on transport or SOAP fault
     * failures, or null for any other exception.
     */
    public String AddhuanzheYuYueRecord(
            String huanzheIdx,
            String doctorCreatedYuYueIdx_Fx,
            String yuYueTitle,
            String remark_content,
            String status,
            String yuyuedateString
    ) { //新增预约记录
        String NAMESPACE = "http://tempuri.org/";
        String methodName = "AddYuYueRecord";
        String endPoint = urlPoint;
        String SOAP_ACTION = "http://tempuri.org/AddYuYueRecord";

        SoapObject rpc = new SoapObject(NAMESPACE, methodName);
        rpc.addProperty("huanzheIdx", huanzheIdx);
        rpc.addProperty("doctorCreatedYuYueIdx_Fx", doctorCreatedYuYueIdx_Fx);
        rpc.addProperty("yuYueTitle", yuYueTitle);
        rpc.addProperty("remark_content", remark_content);
        rpc.addProperty("status", status);
        // The date travels as a plain string, so its format is whatever the caller supplies;
        // nothing here checks or converts it.
        rpc.addProperty("yuyuedateString", yuyuedateString);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE ht = new HttpTransportSE(endPoint);
        try {
            ht.call(SOAP_ACTION, envelope);
            if (envelope.getResponse() != null) {
                Log.i("dog", "result" + envelope.getResponse().toString());
            } else {
                Log.e("dog", "调用服务失败！");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return e.getLocalizedMessage();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        SoapObject sobj_one = (SoapObject) envelope.bodyIn;
        return sobj_one.getProperty(0).toString();
    }

    /**
     * Queries proceed with the user id and role. Unlike the methods above, it reads bodyIn only
     * inside the non-null branch, so a null response ends in null instead of reaching the cast.
     */
    public String jinxingzhong(String Login_uIdx, String jiaose) { // 查询进行中的预约
        String NAMESPACE = "http://tempuri.org/";
        String methodName = "proceed";
        String endPoint = urlPoint;
        String SOAP_ACTION = "http://tempuri.org/proceed";

        SoapObject rpc = new SoapObject(NAMESPACE, methodName);
        // The same id and role pair is sent, in the same order, by shuangyuejilu and
        // guoqiYuyuejilu.
        rpc.addProperty("Login_uIdx", Login_uIdx);
        rpc.addProperty("jiaose", jiaose);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE ht = new HttpTransportSE(endPoint);
        try {
            ht.call(SOAP_ACTION, envelope);
            if (envelope.getResponse() != null) {
                Log.i("dog", "result" + envelope.getResponse().toString());

                // Because this read sits inside the try, a ClassCastException or a missing
                // property here is also caught and turned into null.
                SoapObject sobj_one = (SoapObject) envelope.bodyIn;
                return sobj_one.getProperty(0).toString();
            } else {
                Log.e("dog", "调用服务失败！");
            }
        } catch (Exception e) {
            Log.i("tag", e.toString());
            e.printStackTrace();
        }
        // Reached when the response was null or when anything in the try threw.
        return null;
    }


    /**
     * Same shape as jinxingzhong but calls the shuangYue operation; the arguments and the
     * null-on-failure rule are identical.
     */
    public String shuangyuejilu(String Login_uIdx, String jiaose) { // 查询爽约记录
        String NAMESPACE = "http://tempuri.org/";
        String methodName = "shuangYue";
        String endPoint = urlPoint;
        String SOAP_ACTION = "http://tempuri.org/shuangYue";

        SoapObject rpc = new SoapObject(NAMESPACE, methodName);
        rpc.addProperty("Login_uIdx", Login_uIdx);
        rpc.addProperty("jiaose", jiaose);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE ht = new HttpTransportSE(endPoint);
        try {
            ht.call(SOAP_ACTION, envelope);
            if (envelope.getResponse() != null) {
                Log.i("dog", "result" + envelope.getResponse().toString());

                SoapObject sobj_one = (SoapObject) envelope.bodyIn;
                return sobj_one.getProperty(0).toString();
            } else {
                Log.e("dog", "调用服务失败！");
            }
        } catch (Exception e) {
            Log.i("tag", e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the same two arguments as jinxingzhong to guoqiYuyue but follows the earlier pattern:
     * the reply is read after the try, so only exceptions thrown inside the try become null.
     */
    public String guoqiYuyuejilu(String Login_uIdx, String jiaose) { // 查询已经过期预约纪录
        String NAMESPACE = "http://tempuri.org/";
        String methodName = "guoqiYuyue";
        String endPoint = urlPoint;
        String SOAP_ACTION = "http://tempuri.org/guoqiYuyue";

        SoapObject rpc = new SoapObject(NAMESPACE, methodName);
        rpc.addProperty("Login_uIdx", Login_uIdx);
        rpc.addProperty("jiaose", jiaose);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE ht = new HttpTransportSE(endPoint);
        try {
            ht.call(SOAP_ACTION, envelope);
            if (envelope.getResponse() != null) {
                Log.i("dog", "result" + envelope.getResponse().toString());
            } else {
                Log.e("dog", "调用服务失败！");
            }
        } catch (Exception e) {
            Log.i("tag", e.toString());
            e.printStackTrace();
            return null;
        }

        // If the response was null or bodyIn is not a SoapObject, the exception from these lines
        // reaches the caller instead of becoming null.
        SoapObject sobj_one = (SoapObject) envelope.bodyIn;
        return sobj_one.getProperty(0).toString();
    }

    /**
     * Fetches a record by login id from huanzheMessage and returns its first property as text, or
     * null when the try throws.
     */
    public String HuanzheInfo(String Login_uIdx) { //患者个人信息
        String NAMESPACE = "http://tempuri.org/";
        String methodName = "huanzheMessage";
        String endPoint = urlPoint;
        String SOAP_ACTION = "http://tempuri.org/huanzheMessage";

        SoapObject rpc = new SoapObject(NAMESPACE, methodName);
        rpc.addProperty("Login_uIdx", Login_uIdx);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE ht = new HttpTransportSE(endPoint);
        try {
            ht.call(SOAP_ACTION, envelope);
            if (envelope.getResponse() != null) {
                Log.i("dog", "result" + envelope.getResponse().toString());
            } else {
                Log.e("dog", "调用服务失败！");
            }
        } catch (Exception e) {
            Log.i("tag", e.toString());
            e.printStackTrace();
            return null;
        }

        SoapObject sobj_one = (SoapObject) envelope.bodyIn;
        return sobj_one.getProperty(0).toString();
    }

    /**
     * Mirrors HuanzheInfo but calls doctorMessage; both operations take the id under the same
     * property name, Login_uIdx.
     */
    public String DoctorInfo(String Login_uIdx) { //查看医生个人信息
        String NAMESPACE = "http://tempuri.org/";
        String methodName = "doctorMessage";
        String endPoint = urlPoint;
        String SOAP_ACTION = "http://tempuri.org/doctorMessage";

        SoapObject rpc = new SoapObject(NAMESPACE, methodName);
        rpc.addProperty("Login_uIdx", Login_uIdx);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE ht = new HttpTransportSE(endPoint);
        try {
            ht.call(SOAP_ACTION, envelope);
            if (envelope.getResponse() != null) {
                Log.i("dog", "result" + envelope.getResponse().toString());
            } else {
                Log.e("dog", "调用服务失败！");
            }
        } catch (Exception e) {
            Log.i("tag", e.toString());
            e.printStackTrace();
            return null;
        }

        SoapObject sobj_one = (SoapObject) envelope.bodyIn;
        return sobj_one.getProperty(0).toString();
    }


    /**
     * Sends the edited profile fields to UpdatehuanzheMessage and returns the reply parsed as an
     * int, or 0 when the call throws.
     */
    public int UpdatehuanzheInfo(
            String huanzheIdx,
            String getname,
            String getzhengjianTyeps,
            String getzhengjianhao,
            String getcontactAddress,
            String getphoneNumber,
            String getgender) { //更改患者账号信息
        String NAMESPACE = "http://tempuri.org/";
        String methodName = "UpdatehuanzheMessage";
        String endPoint = urlPoint;
        String SOAP_ACTION = "http://tempuri.org/UpdatehuanzheMessage";
        SoapObject rpc = new SoapObject(NAMESPACE, methodName);
        rpc.addProperty("getname", getname);
        rpc.addProperty("getzhengjianTyeps", getzhengjianTyeps);
        rpc.addProperty("getzhengjianhao", getzhengjianhao);
        rpc.addProperty("getcontactAddress", getcontactAddress);
        rpc.addProperty("getphoneNumber", getphoneNumber);
        rpc.addProperty("getgender", getgender);
        // The patient id is sent under the name Login_uIdx, not huanzheIdx, and is added last,
        // after the six profile fields.
        rpc.addProperty("Login_uIdx", huanzheIdx);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE ht = new HttpTransportSE(endPoint);
        try {
            ht.call(SOAP_ACTION, envelope);
            if (envelope.getResponse() != null) {
                Log.i("dog", "result" + envelope.getResponse().toString());
            } else {
                Log.e("dog", "调用服务失败！");
            }
        } catch (Exception e) {
            Log.i("tag", e.toString());
            e.printStackTrace();
            // 0 is the failure value in every int-returning method here: UpdatehuanzheInfo,
            // AddhuanzheInfo, UpdateDoctorInfo and Cancelyuyue.
            return 0;
        }

        SoapObject sobj_one = (SoapObject) envelope.bodyIn;
        // parseInt runs outside the try. A reply of 1 returns 1, but a reply that is not a decimal
        // integer, for example the text true, throws NumberFormatException to the caller instead
        // of returning 0.
        return Integer.parseInt(sobj_one.getProperty(0).toString());
    }


    /**
     * Posts a login name, password and profile fields to the same UpdatehuanzheMessage operation
     * that UpdatehuanzheInfo calls, sending getuserName and getmima and no Login_uIdx. The reply
     * is parsed as an int, with 0 on exceptions.
     */
    public int AddhuanzheInfo(
            String getuserName,
            String getmima,//用户密码
            String getname,
            String getzhengjianTyeps,
            String getzhengjianhao,
            String getcontactAddress,
            String getphoneNumber,
            String getgender) { //新增患者
        String NAMESPACE = "http://tempuri.org/";
        String methodName = "UpdatehuanzheMessage";
        String endPoint = urlPoint;
        String SOAP_ACTION = "http://tempuri.org/UpdatehuanzheMessage";
        SoapObject rpc = new SoapObject(NAMESPACE, methodName);
        rpc.addProperty("getuserName", getuserName);
        rpc.addProperty("getmima", getmima);
        rpc.addProperty("getname", getname);
        rpc.addProperty("getzhengjianTyeps", getzhengjianTyeps);
        rpc.addProperty("getzhengjianhao", getzhengjianhao);
        rpc.addProperty("getcontactAddress", getcontactAddress);
        rpc.addProperty("getphoneNumber", getphoneNumber);
        rpc.addProperty("getgender", getgender);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE ht = new HttpTransportSE(endPoint);
        try {
            ht.call(SOAP_ACTION, envelope);
            if (envelope.getResponse() != null) {
                Log.i("dog", "result" + envelope.getResponse().toString());
            } else {
                Log.e("dog", "调用服务失败！");
            }
        } catch (Exception e) {
            Log.i("tag", e.toString());
            e.printStackTrace();
            return 0;
        }

        SoapObject sobj_one = (SoapObject) envelope.bodyIn;
        return Integer.parseInt(sobj_one.getProperty(0).toString());
    }

    /**
     * Sends the doctor's edited profile to UpdateDoctorMessage. Most parameters are renamed on the
     * wire: the get prefix is dropped and String is appended, so getname travels as nameString and
     * gethospitalIdx_fx as hospitalIdx_fxsString.
     */
    public int UpdateDoctorInfo(String Login_uIdx, //用户id
                                String getname,//姓名
                                String getgender,//用户性别
                                String getemail,//电子邮件
                                String gettxtTels,//座机
                                String getphoneNumbers,//联系方式
                                String getzhengjianhaos,//证件号
                                String gethospitalIdx_fx,//用户属于那个医院
                                String getremark,
                                String zhengjiantypeString) { //更改 医生个人账号信息
        String NAMESPACE = "http://tempuri.org/";
        String methodName = "UpdateDoctorMessage";
        String endPoint = urlPoint;
        String SOAP_ACTION = "http://tempuri.org/UpdateDoctorMessage";

        SoapObject rpc = new SoapObject(NAMESPACE, methodName);
        // The property names are written out by hand and must equal the service's parameter names
        // exactly. They are added in a different order from the Java parameters; for example,
        // remarkString comes before phoneNumbersString.
        rpc.addProperty("Login_uIdx", Login_uIdx);
        rpc.addProperty("nameString", getname);
        rpc.addProperty("genderString", getgender);
        rpc.addProperty("emailString", getemail);
        rpc.addProperty("txtTelsString", gettxtTels);
        rpc.addProperty("remarkString", getremark);
        rpc.addProperty("phoneNumbersString", getphoneNumbers);
        rpc.addProperty("zhengjianhaosString", getzhengjianhaos);
        rpc.addProperty("zhengjiantypeString", zhengjiantypeString);
        rpc.addProperty("hospitalIdx_fxsString", gethospitalIdx_fx);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE ht = new HttpTransportSE(endPoint);
        try {
            ht.call(SOAP_ACTION, envelope);
            if (envelope.getResponse() != null) {
                Log.i("dog", "result" + envelope.getResponse().toString());
            } else {
                Log.e("dog", "调用服务失败！");
            }
        } catch (Exception e) {
            Log.i("tag", e.toString());
            e.printStackTrace();
            return 0;
        }

        SoapObject sobj_one = (SoapObject) envelope.bodyIn;
        // Parsed the same way as in UpdatehuanzheInfo: a numeric reply such as 1 returns 1, and a
        // non-numeric one throws NumberFormatException from outside the try.
        return Integer.parseInt(sobj_one.getProperty(0).toString());

    }

    /**
     * Sends user id, user name, old password and new password to EditPassWord and returns the
     * reply text. Unlike LoginJiaoSe, an IOException here returns null like any other exception.
     */
    public String UpdatepassWord(String Login_uIdx,//用户id
                                 String NameString,//用户名
                                 String jiuPassWord,//用户旧密码
                                 String newPassWord) {//用户新密码
        String NAMESPACE = "http://tempuri.org/";
        String methodName = "EditPassWord";
        String endPoint = urlPoint;
        String SOAP_ACTION = "http://tempuri.org/EditPassWord";

        SoapObject rpc = new SoapObject(NAMESPACE, methodName);
        rpc.addProperty("Login_uIdx", Login_uIdx);
        rpc.addProperty("NameString", NameString);
        rpc.addProperty("jiuPassWord", jiuPassWord);
        rpc.addProperty("newPassWord", newPassWord);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE ht = new HttpTransportSE(endPoint);
        try {
            ht.call(SOAP_ACTION, envelope);
            if (envelope.getResponse() != null) {
                Log.i("dog", "result" + envelope.getResponse().toString());
            } else {
                Log.e("dog", "调用服务失败！");
            }
        } catch (Exception e) {
            Log.i("tag", e.toString());
            e.printStackTrace();
            return null;
        }

        SoapObject sobj_one = (SoapObject) envelope.bodyIn;
        return sobj_one.getProperty(0).toString();
    }

    /**
     * Fetches by login id from the Zlhistory operation. That wire name has a lower-case h, unlike
     * the Java method name, and must be kept as written.
     */
    public String zlHistory(String Login_uIdx) { //查看病历记录
        String NAMESPACE = "http://tempuri.org/";
        String methodName = "Zlhistory";
        String endPoint = urlPoint;
        String SOAP_ACTION = "http://tempuri.org/Zlhistory";

        SoapObject rpc = new SoapObject(NAMESPACE, methodName);
        rpc.addProperty("Login_uIdx", Login_uIdx);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE ht = new HttpTransportSE(endPoint);
        try {
            ht.call(SOAP_ACTION, envelope);
            if (envelope.getResponse() != null) {
                Log.i("dog", "result" + envelope.getResponse().toString());
            } else {
                Log.e("dog", "调用服务失败！");
            }
        } catch (Exception e) {
            Log.i("tag", e.toString());
            e.printStackTrace();
            return null;
        }

        SoapObject sobj_one = (SoapObject) envelope.bodyIn;
        return sobj_one.getProperty(0).toString();
    }

    /**
     * Sends uIdx and quxiaoStatus to Cancelhuanzhe and returns the reply as an int, or 0 if the
     * call throws. Here the id property is named uIdx rather than Login_uIdx.
     */
    public int Cancelyuyue(String uIdx, String quxiaoStatus) { //取消预约
        String NAMESPACE = "http://tempuri.org/";
        String methodName = "Cancelhuanzhe";
        String endPoint = urlPoint;
        String SOAP_ACTION = "http://tempuri.org/Cancelhuanzhe";

        SoapObject rpc = new SoapObject(NAMESPACE, methodName);
        rpc.addProperty("uIdx", uIdx);
        rpc.addProperty("quxiaoStatus", quxiaoStatus);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);

        HttpTransportSE ht = new HttpTransportSE(endPoint);
        try {
            ht.call(SOAP_ACTION, envelope);
            if (envelope.getResponse() != null) {
                Log.i("dog", "result" + envelope.getResponse().toString());
            } else {
                Log.e("dog", "调用服务失败！");
            }
        } catch (Exception e) {
            Log.i("tag", e.toString());
            e.printStackTrace();
            return 0;
        }

        SoapObject sobj_one = (SoapObject) envelope.bodyIn;
        // A reply of 1 returns 1; an empty or non-numeric reply throws NumberFormatException to
        // the caller.
        return Integer.parseInt(sobj_one.getProperty(0).toString());
    }


}
