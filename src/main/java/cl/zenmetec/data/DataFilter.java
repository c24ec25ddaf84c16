package cl.zenmetec.data;

import java.io.Serializable;

/**
 * A data filter transforms input data to some type of output data.
 * 
 */
public interface DataFilter extends Serializable
{
	/**
	 * Transforms input data to some form of output data.
	 * 
	 */
	Object filter(Object data);
}
