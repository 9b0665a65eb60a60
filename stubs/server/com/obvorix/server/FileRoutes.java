// Replacement backend: the upload the app's Qiniu stand-in posts to, and the files it serves back
// under the qiniuDomain handed out in getAppKey (<base>/files/<key>). Files stay in memory for the
// life of the server (Server.reset keeps them).
package com.obvorix.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class FileRoutes {

	/** key → bytes */
	static final Map<String, byte[]> files = new HashMap<>();

	static void register() {
		Server.route("/qiniu/upload", r -> {
			// The token is never verified here, unlike Qiniu, which rejects an upload whose token
			// fails.
			r.param("token");
			String key = r.param("key", UUID.randomUUID().toString().replace("-", ""));
			files.put(key, r.body);
			return new JSONObject().put("key", key).toString().getBytes(StandardCharsets.UTF_8);
		});
		Server.route("/files/", r -> {
			byte[] bytes = files.get(r.path.substring("/files/".length()));
			if (bytes == null) {
				throw new Server.Fail("文件不存在");
			}
			return bytes;
		});
	}
}
