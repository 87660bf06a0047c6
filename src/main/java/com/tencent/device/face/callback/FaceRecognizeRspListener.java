/*
 * Turns a raw response string into a JSON object and routes it to one abstract handler chosen by
 * the cmd value in its "head" object. Subclasses implement one handler per supported command and
 * receive the whole parsed object, head included.
 */
package com.tencent.device.face.callback;

import com.tencent.device.face.FaceRecognizeProtocol;
import com.tencent.open.base.LogUtility;

import org.json.JSONObject;

public abstract class FaceRecognizeRspListener
{
  public void dispatchResponse(String paramString)
  {
    // A null response is ignored; malformed JSON or a missing "head" throws inside the try and is
    // printed and swallowed, so no handler runs.
    if (paramString != null)
    {
      try
      {
        JSONObject localJSONObject = new JSONObject(paramString);
        int i = FaceRecognizeProtocol.Head.parse(localJSONObject.getJSONObject("head")).cmd;
        switch (i)
        {
        case 1:
          onType1(localJSONObject);
          break;
        case 2:
          onType2(localJSONObject);
          break;
        case 3:
          onType3(localJSONObject);
          break;
        case 4:
          onType4(localJSONObject);
          break;
        case 5:
          onType5(localJSONObject);
          break;
        case 6:
          onType6(localJSONObject);
          break;
        case 7:
          onType7(localJSONObject);
          break;
        case 10:
          onType10(localJSONObject);
          break;
        case 11:
          onType11(localJSONObject);
          break;
        case 13:
          onType13(localJSONObject);
          break;
        // cmd values without a handler, such as 8, 9 or 12, are only logged with the full response
        // text.
        default:
          LogUtility.log("DEVICE_FACE_RECOGNIZE", "unknow face recognize rsp:" + paramString);
          break;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  protected abstract void onType1(JSONObject paramJSONObject);

  protected abstract void onType2(JSONObject paramJSONObject);

  protected abstract void onType3(JSONObject paramJSONObject);

  protected abstract void onType4(JSONObject paramJSONObject);

  protected abstract void onType5(JSONObject paramJSONObject);

  protected abstract void onType6(JSONObject paramJSONObject);

  protected abstract void onType7(JSONObject paramJSONObject);

  protected abstract void onType10(JSONObject paramJSONObject);

  protected abstract void onType11(JSONObject paramJSONObject);

  protected abstract void onType13(JSONObject paramJSONObject);
}
