/*
 * Checks that the GetOperateInfo request and response structs come back unchanged after an encode
 * followed by a decode through OperationServer. decode fills the fresh instance given as its
 * second argument and returns it, so each round trip starts from a default object. The response
 * half nests three levels of encoded bytes, and each level is read back with its own decode.
 */
package com.tencent.tbs.ug.core.rmp;

import static com.tencent.tbs.reader.OperationServer.decode;
import static com.tencent.tbs.reader.OperationServer.encode;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RmpStructsTest {

    @Test
    public void requestAndResponseSurviveTheCodec() {
        GetOperateInfoBatchReq req = new GetOperateInfoBatchReq();
        req.userInfo.guid = "guid-1";
        req.userInfo.qua2 = "QV=3&TPN=7";
        GetOperateReqItem item = new GetOperateReqItem();
        item.sourceType = 100353;
        item.extraInfo.put("k", "值");
        req.reqItems.add(item);
        // A second item is left at its defaults to check that an empty extraInfo map survives as
        // an empty map.
        req.reqItems.add(new GetOperateReqItem());

        GetOperateInfoBatchReq req2 = decode(encode(req), new GetOperateInfoBatchReq());
        assertEquals("guid-1", req2.userInfo.guid);
        assertEquals("QV=3&TPN=7", req2.userInfo.qua2);
        // androidId was never set, so it must decode to the empty string rather than to null.
        assertEquals("", req2.userInfo.androidId);
        assertEquals(2, req2.reqItems.size());
        assertEquals(100353, req2.reqItems.get(0).sourceType);
        assertEquals("值", req2.reqItems.get(0).extraInfo.get("k"));
        assertEquals(0, req2.reqItems.get(1).extraInfo.size());

        RmpTbsUg ug = new RmpTbsUg();
        ug.sInfo = "{\"displayType\":2}";
        RmpPosData pos = new RmpPosData();
        pos.stUIInfo.sAdId = "42";
        // vPosData and businessPrivateInfo hold already-encoded structs as raw bytes, so the outer
        // struct only carries them and each layer must be decoded separately, innermost last.
        pos.vPosData = encode(ug);
        OperateItem op = new OperateItem();
        op.businessPrivateInfo = encode(pos);
        UserOperateItemBatch batch = new UserOperateItemBatch();
        batch.sourceItems.put(5, op);
        batch.sourceState.put(5, 1);
        GetOperateInfoBatchRsp rsp = new GetOperateInfoBatchRsp();
        rsp.sourceBatch.put(100353, batch);

        UserOperateItemBatch batch2 = decode(encode(rsp), new GetOperateInfoBatchRsp()).sourceBatch.get(100353);
        assertEquals(Integer.valueOf(1), batch2.sourceState.get(5));
        RmpPosData pos2 = decode(batch2.sourceItems.get(5).businessPrivateInfo, new RmpPosData());
        assertEquals("42", pos2.stUIInfo.sAdId);
        // The inner bytes must come through byte for byte before they are decoded a second time.
        assertArrayEquals(pos.vPosData, pos2.vPosData);
        assertEquals("{\"displayType\":2}", decode(pos2.vPosData, new RmpTbsUg()).sInfo);
    }
}
