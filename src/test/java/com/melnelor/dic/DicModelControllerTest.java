package com.melnelor.dic;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

class DicModelControllerTest extends DicTestSupport {

    @Test
    void saveDicInsertsThenUpdatesAndReadsById() throws Exception {
        Map<String, Object> dic = new HashMap<>();
        dic.put("name", "save1");
        dic.put("desc", "first");
        Map<?, ?> saved = postJson("/dicModel/saveDic", dic);
        assertThat(saved.get("id")).isNotNull();
        assertThat(saved.get("modifyTime")).isNotNull();

        dic.put("id", saved.get("id"));
        dic.put("desc", "second");
        assertThat(postJson("/dicModel/saveDic", dic).get("id")).isEqualTo(saved.get("id"));
        call(get("/dicModel/getDicById").param("dicId", (String) saved.get("id")))
                .andExpect(jsonPath("$.desc").value("second"));
        call(get("/dicModel/getDicByName").param("dicName", "save1"))
                .andExpect(jsonPath("$.id").value(saved.get("id")));
    }

    @Test
    void searchDicPagesMatchesByName() throws Exception {
        saveDic("srchB", null, null);
        saveDic("SRCHa", null, null);
        saveDic("srchC", null, null);
        Map<String, Object> filter = new HashMap<>();
        filter.put("keyword", "srch");
        filter.put("pageNo", 2);
        filter.put("pageSize", 2);
        Map<?, ?> page = postJson("/dicModel/searchDic", filter);
        assertThat(page.get("total")).isEqualTo(3);
        assertThat(page.get("rows").toString()).contains("srchC").doesNotContain("srchB");

        // no keyword and no page size: every dictionary
        Map<?, ?> all = postJson("/dicModel/searchDic", new HashMap<>());
        assertThat((Integer) all.get("total")).isGreaterThanOrEqualTo(3);
    }

    @Test
    void itemsAreSavedListedAndRemoved() throws Exception {
        String dicId = saveDic("items1", null, null);
        String b = saveItem(dicId, dicId, "b", 2);
        String a = saveItem(dicId, dicId, "a", 1);
        String a1 = saveItem(dicId, a, "a1", 1);
        saveItem(dicId, a1, "a11", 1);

        call(get("/dicModel/getDicItemById").param("dicItemId", a1)).andExpect(jsonPath("$.parentId").value(a));
        call(get("/dicModel/listSubDicItem").param("dicId", dicId)).andExpect(jsonPath("$[*].name", contains("a", "b")));
        call(get("/dicModel/listSubDicItem").param("dicId", dicId).param("parentId", a))
                .andExpect(jsonPath("$[*].name", contains("a1")));

        call(post("/dicModel/removeDicItemByIds").param("dicItemIds", a)).andExpect(jsonPath("$.success").value(true));
        call(get("/dic/treeDicItemByDicId").param("dicId", dicId)).andExpect(jsonPath("$[*].id", contains(b)));

        call(post("/dicModel/removeDicItemByDicId").param("dicId", dicId));
        call(get("/dic/getDicById").param("dicId", dicId))
                .andExpect(jsonPath("$.name").value("items1"))
                .andExpect(jsonPath("$.items", empty()));
    }

    @Test
    void removeDicByIdsRemovesDictionaryAndItems() throws Exception {
        String dicId = saveDic("gone1", null, null);
        String item = saveItem(dicId, dicId, "x", 1);
        call(post("/dicModel/removeDicByIds").param("dicIds", dicId)).andExpect(jsonPath("$.success").value(true));
        call(get("/dicModel/getDicById").param("dicId", dicId)).andExpect(content().string(""));
        call(get("/dicModel/getDicItemById").param("dicItemId", item)).andExpect(content().string(""));
    }

    @Test
    void exportThenImportCopiesTreeAndSkipsExistingNames() throws Exception {
        String dicId = saveDic("exp1", "plain", "ext1");
        String a = saveItem(dicId, dicId, "a", 1);
        saveItem(dicId, a, "a1", 1);

        byte[] file = call(get("/dicModel/export").param("dicIds", dicId))
                .andExpect(header().string("Content-Disposition", "attachment;filename=exp1.json"))
                .andReturn().getResponse().getContentAsByteArray();

        call(multipart("/dicModel/importFiles").file(new MockMultipartFile("file", file)))
                .andExpect(jsonPath("$.success").value(false))
                .andExpect(jsonPath("$.msg", containsString("exp1")));

        byte[] renamed = new String(file, "UTF-8").replace("\"exp1\"", "\"exp2\"").getBytes("UTF-8");
        call(multipart("/dicModel/importFiles").file(new MockMultipartFile("file", renamed)))
                .andExpect(jsonPath("$.success").value(true));
        call(get("/dic/getDicByName").param("dicName", "exp2"))
                .andExpect(jsonPath("$.id", not(dicId)))
                .andExpect(jsonPath("$.type").value("plain"))
                .andExpect(jsonPath("$.ext").value("ext1"))
                .andExpect(jsonPath("$.items[0].name").value("a"))
                .andExpect(jsonPath("$.items[0].id", not(a)))
                .andExpect(jsonPath("$.items[0].children[0].name").value("a1"));

        byte[] noItems = "[{\"name\":\"exp3\"}]".getBytes("UTF-8");
        call(multipart("/dicModel/importFiles").file(new MockMultipartFile("file", noItems)))
                .andExpect(jsonPath("$.success").value(true));
        call(get("/dic/getDicByName").param("dicName", "exp3")).andExpect(jsonPath("$.items", empty()));
    }

    @Test
    void exportNamesSeveralDictionariesByTimeOrFileName() throws Exception {
        String one = saveDic("expA", null, null);
        String two = saveDic("expB", null, null);
        call(get("/dicModel/export").param("dicIds", one + "," + two))
                .andExpect(header().string("Content-Disposition", containsString(".json")))
                .andExpect(jsonPath("$[*].name", containsInAnyOrder("expA", "expB")));
        call(get("/dicModel/export").param("dicIds", one).param("fileName", "mine.txt"))
                .andExpect(header().string("Content-Disposition", "attachment;filename=mine.txt"));
    }
}
