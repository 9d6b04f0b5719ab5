// Stand-in for kSOAP2's SoapSerializationEnvelope: gives the value of the reply.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** Text of the first child of the response element, or null if there is none. */
    public Object getResponse() {
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject response = (SoapObject) bodyIn;
        // Gives a String, where kSOAP2 gives a SoapPrimitive.
        return response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }
}
