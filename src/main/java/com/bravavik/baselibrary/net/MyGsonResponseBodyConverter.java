/*
 * A Retrofit converter that reads and logs the whole body, then parses it as a JSON object to read
 * "code" and "msg". A code other than 200 gives a plain Base carrying that code and msg. A code of
 * 200 deserializes into the target type, falling back to Base with code and msg if the JSON does
 * not match. Any other failure, such as a body that is not a JSON object, returns null.
 */
package com.bravavik.baselibrary.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.bravavik.baselibrary.base.Base;
import com.bravavik.baselibrary.utils.LogUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class MyGsonResponseBodyConverter<T extends Base> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    MyGsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // Reads and consumes the whole body, so it can only be read here once.
        String response = value.string();

        LogUtils.i("LogRul", response);
        try {
            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
            JsonPrimitive codePrimitive = jsonObject.getAsJsonPrimitive("code");

            // A missing "code" stays 0 and is treated like any code other than 200.
            int code = 0;

            if (codePrimitive != null) {
                code = codePrimitive.getAsInt();
            }
            JsonElement msgElement = jsonObject.get("msg");
            String msg = null;

            if (msgElement != null) {
                msg = msgElement.getAsString();
            }

            if (code != 200) {
                // Parsed as plain Base rather than the target type, because the body is not
                // expected to carry the target's fields.
                T codeMsg = (T) this.gson.fromJson(response, Base.class);
                if (msgElement != null) {
                    codeMsg.setMsg(msg);
                }
                codeMsg.setCode(code);

                return codeMsg;
            } else {
                try {
                    // The success path, where the body is expected to match the target type.
                    return this.gson.fromJson(response, type);
                } catch (JsonSyntaxException e) {
                    T codeMsg = (T) this.gson.fromJson(response, Base.class);
                    codeMsg.setCode(code);
                    codeMsg.setMsg(msg);
                    return codeMsg;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
