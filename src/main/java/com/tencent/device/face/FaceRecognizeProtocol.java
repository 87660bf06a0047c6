package com.tencent.device.face;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON messages of the face recognition service ("iotlink.fr"). A request is {head, body}; each
 * body names its request, e.g. {"new_person_req": {...}}, and the answer comes back under the
 * matching "..._rsp" key. Person and Media are the top-level FaceRecognizeProtocol$Person and
 * FaceRecognizeProtocol$Media.
 */
public class FaceRecognizeProtocol
{
  /** Request and response head; the cmd chooses the handler (1 new person, 2 upload media, ...). */
  public static class Head
  {
    public int appId;
    public String account;
    public String uin;
    public int version;
    public int seq;
    public int cmd;

    /** Absent fields read as 0 or null. */
    public static Head parse(JSONObject paramJSONObject)
    {
      Head localHead = new Head();
      if (paramJSONObject != null)
      {
        localHead.appId = paramJSONObject.optInt("app_id");
        // Passing null as the fallback keeps a missing key null rather than "".
        localHead.account = paramJSONObject.optString("account", null);
        localHead.uin = paramJSONObject.optString("uin", null);
        localHead.version = paramJSONObject.optInt("version");
        localHead.seq = paramJSONObject.optInt("seq");
        localHead.cmd = paramJSONObject.optInt("cmd");
      }
      return localHead;
    }

    public JSONObject toJson() throws JSONException
    {
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("app_id", this.appId);
      // putOpt skips null values, so a null account or uin is left out and parse reads it back as
      // null. The int fields are always written, 0 included.
      localJSONObject.putOpt("account", this.account);
      localJSONObject.putOpt("uin", this.uin);
      localJSONObject.put("version", this.version);
      localJSONObject.put("seq", this.seq);
      localJSONObject.put("cmd", this.cmd);
      return localJSONObject;
    }
  }

  /** cmd 1: creates an empty person for the device. */
  public static class NewPersonReq
  {
    public String deviceId;

    public JSONObject toJson() throws JSONException
    {
      // This builds only the body: the request sits under its own name key, and the head is not
      // part of it.
      JSONObject localReq = new JSONObject();
      localReq.putOpt("device_id", this.deviceId);
      JSONObject localBody = new JSONObject();
      localBody.put("new_person_req", localReq);
      return localBody;
    }
  }

  public static class NewPersonRsp
  {
    public String personId;

    /** Reads body.new_person_rsp.person_id; a missing level leaves personId null. */
    public static NewPersonRsp fromJson(JSONObject paramJSONObject)
    {
      NewPersonRsp localRsp = new NewPersonRsp();
      if (paramJSONObject != null)
      {
        // optJSONObject gives null when the key is missing or is not an object, so a malformed
        // answer leaves personId null instead of throwing.
        JSONObject localJSONObject = paramJSONObject.optJSONObject("new_person_rsp");
        if (localJSONObject != null)
          localRsp.personId = localJSONObject.optString("person_id", null);
      }
      return localRsp;
    }
  }

  /** cmd 2: adds an uploaded image to the person; the answer holds the faces found in it. */
  public static class UploadMediaReq
  {
    public FaceRecognizeProtocol$Person person;
    public FaceRecognizeProtocol$Media media;

    public JSONObject toJson() throws JSONException
    {
      JSONObject localReq = new JSONObject();
      // A null person or media is left out of the request rather than written as null.
      if (this.person != null)
        localReq.put("person", this.person.toJson());
      if (this.media != null)
        localReq.put("media", this.media.toJson());
      JSONObject localBody = new JSONObject();
      localBody.put("upload_media_req", localReq);
      return localBody;
    }
  }

  /** cmd 3: names the person and sets its cover image. */
  public static class RegisterPersonReq
  {
    public FaceRecognizeProtocol$Person person;

    public JSONObject toJson() throws JSONException
    {
      JSONObject localReq = new JSONObject();
      if (this.person != null)
        localReq.put("person", this.person.toJson());
      JSONObject localBody = new JSONObject();
      localBody.put("register_person_req", localReq);
      return localBody;
    }
  }

  /** cmd 13: merges the person into an existing one. */
  public static class MergePersonReq
  {
    public String personId;
    public String targetPersonId;

    public JSONObject toJson() throws JSONException
    {
      JSONObject localReq = new JSONObject();
      // A null id is left out, not sent as null.
      localReq.putOpt("person_id", this.personId);
      localReq.putOpt("target_person_id", this.targetPersonId);
      JSONObject localBody = new JSONObject();
      localBody.put("merge_person_req", localReq);
      return localBody;
    }
  }

  /** The persons a device recognizes. */
  public static class Binder
  {
    public String deviceId;
    public List<String> personIds;

    public JSONObject toJson() throws JSONException
    {
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.putOpt("device_id", this.deviceId);
      JSONArray localJSONArray = new JSONArray();
      // A null personIds still sends "person_ids" as an empty array, so the key is always present.
      if (this.personIds != null)
      {
        for (String str : this.personIds)
          localJSONArray.put(str);
      }
      localJSONObject.put("person_ids", localJSONArray);
      return localJSONObject;
    }
  }

  /** cmd 4: binds persons to the device. */
  public static class BindPersonReq
  {
    public Binder binder;

    public JSONObject toJson() throws JSONException
    {
      JSONObject localReq = new JSONObject();
      if (this.binder != null)
        localReq.put("binder", this.binder.toJson());
      JSONObject localBody = new JSONObject();
      localBody.put("bind_person_req", localReq);
      return localBody;
    }
  }

  /** cmd 10: asks whether the device has registered faces (answer: get_info_rsp.registered). */
  public static class GetInfoReq
  {
    public String deviceId;

    public JSONObject toJson() throws JSONException
    {
      JSONObject localReq = new JSONObject();
      localReq.putOpt("device_id", this.deviceId);
      JSONObject localBody = new JSONObject();
      localBody.put("get_info_req", localReq);
      return localBody;
    }
  }
}
