package com.tencent.tbs.reader.wup;

/** Stand-in for the browser core's WUP response: the answer's values by name. */
public interface IWUPResp {

	Object get(String name);
}
