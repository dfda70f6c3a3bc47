// Stand-in server support: one app_files/<name>.php of the stand-in server.
package com.bravolix.stub;

import java.util.Map;

interface Endpoint {
    /** The answer body for the posted form fields (absent fields are absent from the map). */
    String answer(Map<String, String> form);
}
