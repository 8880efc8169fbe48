/*
 * Turns game analytics events, given as a name plus a JSON string, into EASdkPlatform calls.
 * logEvent parses the JSON into an object, using an empty object for null, empty or non-object
 * input. It then maps known resource-request, asset-update, decode, server-list and role-login
 * names to dedicated tracking methods with a stage of begin, error or success. Any other name is
 * sent as a generic event with the object converted to a HashMap. logEventAD skips this mapping
 * and sends the parsed map as an ad event.
 */
package com.brimemex.xxajh;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortatix.easdk_lib.EASdkPlatform;

import java.util.HashMap;

import shell.GameContext;
import shell.thirdpart.AnalyticsSDK;

public class OneAnalyticsSDK
  implements AnalyticsSDK
{
  public void logEvent(String eventName, String eventJson)
  {
    String json = eventJson;
    // Null or empty text becomes "{}" so parsing yields an object; malformed JSON still makes
    // parse throw.
    if ((json == null) || (json.isEmpty()))
      json = "{}";
    JsonElement element = new JsonParser().parse(json);
    JsonObject params;
    // For example "[1,2]" parses to an array, so params becomes {} and only the defaults below are
    // used.
    if (element.isJsonObject())
      params = element.getAsJsonObject();
    else
      params = new JsonObject();
    // A String switch throws NullPointerException when eventName is null.
    switch (eventName)
    {
    case "gameResReqBegin":
    {
      // url falls back to the literal "url" when the key is absent; getAsString also turns a
      // number into text, e.g. {"url":5} gives "5".
      String url = params.get("url") != null ? params.get("url").getAsString() : "url";
      // The message is params serialized again, so the input's original whitespace and formatting
      // are not kept.
      String message = params.toString();
      EASdkPlatform.getInstance().tortatixGameResReqEvent(GameContext.CONTEXT, "begin", url, "code", message);
      break;
    }
    case "gameResReqError":
    {
      String url = params.get("url") != null ? params.get("url").getAsString() : "url";
      String message = params.toString();
      EASdkPlatform.getInstance().tortatixGameResReqEvent(GameContext.CONTEXT, "error", url, "code", message);
      break;
    }
    case "gameResReqSuccess":
    {
      String url = params.get("url") != null ? params.get("url").getAsString() : "url";
      String message = params.toString();
      EASdkPlatform.getInstance().tortatixGameResReqEvent(GameContext.CONTEXT, "success", url, "code", message);
      break;
    }
    case "gameUpdateAssetBegin":
    {
      String url = params.get("url") != null ? params.get("url").getAsString() : "url";
      // The begin and success stages of asset and server-list events send the literal "message";
      // only their error stage passes params.
      EASdkPlatform.getInstance().tortatixGameUpdateAssetEvent(GameContext.CONTEXT, "begin", url, "code", "message");
      break;
    }
    case "gameUpdateAssetError":
    {
      String url = params.get("url") != null ? params.get("url").getAsString() : "url";
      String message = params.toString();
      EASdkPlatform.getInstance().tortatixGameUpdateAssetEvent(GameContext.CONTEXT, "error", url, "code", message);
      break;
    }
    case "gameUpdateAssetSuccess":
    {
      String url = params.get("url") != null ? params.get("url").getAsString() : "url";
      EASdkPlatform.getInstance().tortatixGameUpdateAssetEvent(GameContext.CONTEXT, "success", url, "code", "message");
      break;
    }
    case "gameResDecBegin":
      // Decode events carry only the stage; the parsed JSON is not used.
      EASdkPlatform.getInstance().tortatixGameResDecEvent(GameContext.CONTEXT, "begin");
      break;
    case "gameResDecError":
      EASdkPlatform.getInstance().tortatixGameResDecEvent(GameContext.CONTEXT, "error");
      break;
    case "gameResDecSuccess":
      EASdkPlatform.getInstance().tortatixGameResDecEvent(GameContext.CONTEXT, "success");
      break;
    case "gameGetServerListBegin":
    {
      String url = params.get("url") != null ? params.get("url").getAsString() : "url";
      EASdkPlatform.getInstance().tortatixGameGetServerListEvent(GameContext.CONTEXT, "begin", url, "code", "message");
      break;
    }
    case "gameGetServerListError":
    {
      String url = params.get("url") != null ? params.get("url").getAsString() : "url";
      String message = params.toString();
      EASdkPlatform.getInstance().tortatixGameGetServerListEvent(GameContext.CONTEXT, "error", url, "code", message);
      break;
    }
    case "gameGetServerListSuccess":
    {
      String url = params.get("url") != null ? params.get("url").getAsString() : "url";
      EASdkPlatform.getInstance().tortatixGameGetServerListEvent(GameContext.CONTEXT, "success", url, "code", "message");
      break;
    }
    case "roleLoginError":
    {
      // Missing role fields become empty strings, not placeholders; the keys are lower-case roleid
      // and serverid.
      String uid = params.get("uid") != null ? params.get("uid").getAsString() : "";
      String roleId = params.get("roleid") != null ? params.get("roleid").getAsString() : "";
      String serverId = params.get("serverid") != null ? params.get("serverid").getAsString() : "";
      String vip = params.get("vip") != null ? params.get("vip").getAsString() : "";
      String level = params.get("level") != null ? params.get("level").getAsString() : "";
      String ip = params.get("ip") != null ? params.get("ip").getAsString() : "";
      String port = params.get("port") != null ? params.get("port").getAsString() : "";
      // code and message are fixed literals here, not read from the payload.
      EASdkPlatform.getInstance().trackEventRoleLoginError(GameContext.CONTEXT, uid, roleId, serverId, vip, level, ip, port, "code", "message");
      break;
    }
    default:
    {
      // params is mapped here, so a non-object payload gives an empty map. Numbers come back as
      // Double, e.g. {"n":1} gives n = 1.0.
      HashMap eventParams = new Gson().fromJson(params, HashMap.class);
      // eventName is forwarded unchanged, so each unmapped name becomes its own event.
      EASdkPlatform.getInstance().tortatixTrackEvent(GameContext.CONTEXT, eventName, eventParams);
      break;
    }
    }
  }

  public void logEventAD(String eventName, String eventJson)
  {
    // Unlike logEvent, non-object JSON is not replaced, so e.g. "[1]" cannot be read as a HashMap
    // and fromJson throws.
    if ((eventJson == null) || (eventJson.isEmpty()))
      eventJson = "{}";
    HashMap eventParams = new Gson().fromJson(eventJson, HashMap.class);
    EASdkPlatform.getInstance().trackEventAD(eventName, eventParams);
  }
}
