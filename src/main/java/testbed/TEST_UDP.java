/*
 * Small test program that subscribes to a UDP data provider on port 3074 and prints each received
 * item.
 */
package testbed;

import cl.zenmetec.data.impl.DataSinkDecoupledImpl;
import cl.zenmetec.data.impl.UDPDataProviderFactory;

import java.io.IOException;

public class TEST_UDP extends DataSinkDecoupledImpl{	
	public TEST_UDP(){
		try {
			// If the provider cannot be obtained, the trace is printed and the object is still
			// built without a subscription.
			UDPDataProviderFactory.getInstance().getUDPDataProvider(3074).subscribe(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] argv) {
		TEST_UDP t1 = new TEST_UDP();
		t1.start();
	}

	@Override
	protected void process(Object data) {
		// Each item arrives as a plain Object and is printed through its toString.
		System.out.println(data.toString());
	}	
}
