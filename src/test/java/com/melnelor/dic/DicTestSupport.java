/*
 * Base class for integration tests that start the whole application with H2 and send HTTP requests
 * through MockMvc. Helpers turn a map into a JSON body, post it, require status 200 and parse the
 * reply into a map. saveDic and saveItem return the reply's "id", so a test creates a dictionary
 * first and passes its id to saveItem.
 */
package com.melnelor.dic;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The running service on an in-memory database; saves dictionaries and items through /dicModel.
 */
@SpringBootTest(properties="spring.datasource.url=jdbc:h2:mem:dic")
@AutoConfigureMockMvc
public abstract class DicTestSupport {

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected ObjectMapper json;

    protected ResultActions call(MockHttpServletRequestBuilder request) throws Exception {
        // Any status other than 200 fails the test here, before the body is read.
        return mvc.perform(request).andExpect(status().isOk());
    }

    protected Map<?, ?> postJson(String path, Map<String, Object> body) throws Exception {
        String text = call(post(path).contentType(MediaType.APPLICATION_JSON).content(json.writeValueAsString(body)))
                .andReturn().getResponse().getContentAsString();
        // Reading into a raw Map makes nested JSON objects come back as maps and arrays as lists.
        return json.readValue(text, Map.class);
    }

    protected String saveDic(String name, String type, String ext) throws Exception {
        Map<String, Object> dic = new HashMap<>();
        dic.put("name", name);
        dic.put("type", type);
        dic.put("ext", ext);
        // A missing "id" yields null, and a non-string id throws ClassCastException.
        return (String) postJson("/dicModel/saveDic", dic).get("id");
    }

    protected String saveItem(String dicId, String parentId, String name, int sortNo) throws Exception {
        Map<String, Object> item = new HashMap<>();
        item.put("dicId", dicId);
        item.put("parentId", parentId);
        item.put("name", name);
        // The value is derived from the name, so name "red" gives value "red-v".
        item.put("value", name + "-v");
        item.put("sortNo", sortNo);
        return (String) postJson("/dicModel/saveDicItem", item).get("id");
    }
}
