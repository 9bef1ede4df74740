package com.taf;

/**
 * Stand-in for the JCE codec's struct base (com.taf.JceStruct): a struct writes its fields with
 * {@link JceOutputStream#write} in ascending tag order and reads them back the same way.
 * It needs a public no-argument constructor, so the codec can create it when it is a nested value.
 */
public abstract class JceStruct {

	public abstract void writeTo(JceOutputStream os);

	public abstract void readFrom(JceInputStream is);
}
