/*
 * Stand-in for kSOAP2 (org.ksoap2.SoapEnvelope), which no registry here serves: only what the app
 * calls. See README.md, "Stand-ins".
 */
package org.ksoap2;

public class SoapEnvelope {
	/** SOAP 1.1 */
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** the body's first element of the reply, set by the transport */
	public Object bodyIn;
	/** the request, written into the body by the transport */
	public Object bodyOut;

	public SoapEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
