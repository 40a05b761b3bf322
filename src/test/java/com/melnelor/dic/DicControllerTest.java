package com.melnelor.dic;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.nullValue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.melnelor.api.dic.DicEnum;
import com.melnelor.api.dic.dto.DicDTO;
import com.melnelor.api.dic.dto.DicItemDTO;
import com.melnelor.dic.entities.DicItemEntity;
import com.melnelor.dic.services.DicModelService;
import com.melnelor.dic.services.DicService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.transaction.annotation.Transactional;

/**
 * Dictionary D: top-level items A (sortNo 1) and B (sortNo 2), A1 under A.
 */
class DicControllerTest extends DicTestSupport {

    @Autowired
    DicService dicService;

    @Autowired
    DicModelService dicModelService;

    String dicId;
    String dicName;
    String a;
    String a1;

    @BeforeEach
    void saveTree() throws Exception {
        dicName = "d" + System.nanoTime();
        dicId = saveDic(dicName, null, null);
        a = saveItem(dicId, dicId, "A", 1);
        saveItem(dicId, dicId, "B", 2);
        a1 = saveItem(dicId, a, "A1", 1);
    }

    private String sqlOverD(String columns) {
        return "select " + columns + " from dic_item where dic_id = '" + dicId + "' order by sort_no";
    }

    @Test
    void getDicByIdAndNameGiveTheItemTree() throws Exception {
        call(get("/dic/getDicById").param("dicId", dicId))
                .andExpect(jsonPath("$.items[*].name", contains("A", "B")))
                .andExpect(jsonPath("$.items[0].children[*].name", contains("A1")));
        call(get("/dic/getDicByName").param("dicName", dicName))
                .andExpect(jsonPath("$.items[0].children[0].id").value(a1));
        assertThat(dicService.getDicTreeByName(dicName).getItems().get(0).getChildren()).hasSize(1);
    }

    @Test
    void listDicByNames() throws Exception {
        call(get("/dic/listDicByNames").param("dicNames", dicName + ",missing"))
                .andExpect(jsonPath("$[*].id", contains(dicId)));
    }

    @Test
    void listDicItemGivesDirectChildrenWithoutTheirs() throws Exception {
        call(get("/dic/listDicItemByDicId").param("dicId", dicId))
                .andExpect(jsonPath("$[*].name", contains("A", "B")))
                .andExpect(jsonPath("$[0].children", nullValue()));
        call(get("/dic/listDicItemByDicName").param("dicName", dicName).param("parentId", a))
                .andExpect(jsonPath("$[*].name", contains("A1")));
        call(post("/dic/listDicItemByDicNameNew").param("dicName", dicName).param("parentId", a)
                .contentType(MediaType.APPLICATION_JSON).content("{\"x\":1}"))
                .andExpect(jsonPath("$[*].name", contains("A1")));
        call(get("/dic/listDicItemByDicName").param("dicName", "missing")).andExpect(content().json("[]"));
    }

    @Test
    void treeCallsGiveEveryItemOnce() throws Exception {
        call(get("/dic/treeDicItemByDicName").param("dicName", dicName))
                .andExpect(jsonPath("$[*].name", contains("A", "B")))
                .andExpect(jsonPath("$[0].children[*].name", contains("A1")));
        call(get("/dic/treeDicItemByDicId").param("dicId", dicId))
                .andExpect(jsonPath("$[0].children[*].name", contains("A1")));
        call(get("/dic/treeDicItemByDicId").param("dicId", "missing")).andExpect(content().json("[]"));
        call(get("/dic/treeDicItemsByDicNames").param("dicNames", dicName + ",missing"))
                .andExpect(jsonPath("$." + dicName + "[0].children[*].name", contains("A1")))
                .andExpect(jsonPath("$.missing", empty()));
        call(get("/dic/dicNamepathMulti").param("xpath", dicName))
                .andExpect(jsonPath("$[0].name").value(dicName))
                .andExpect(jsonPath("$[0].items[0].children[*].name", contains("A1")));
    }

    @Test
    void itemsByIdsAndByNames() throws Exception {
        call(get("/dic/getDicItemByIds").param("dicIds", a + "," + a1))
                .andExpect(jsonPath("$[*].name", containsInAnyOrder("A", "A1")));
        call(get("/dic/listDicItemByName").param("dicName", dicName).param("dicItemNames", "A1,B"))
                .andExpect(jsonPath("$[*].name", containsInAnyOrder("A1", "B")));
    }

    @Test
    void namepathFollowsNamesDownTheTree() throws Exception {
        call(get("/dic/namepath").param("xpath", dicName + "/A/A1")).andExpect(jsonPath("$[*].id", contains(a1)));
        call(get("/dic/namepath").param("xpath", dicName)).andExpect(jsonPath("$[*].name", contains("A", "B")));
        call(get("/dic/namepath").param("xpath", dicName + "/A/A1/none")).andExpect(content().json("[]"));
        call(get("/dic/namepath").param("xpath", dicName + "/none")).andExpect(content().json("[]"));
    }

    @Test
    void sqlDictionaryServesItsRowsAsATree() throws Exception {
        String sqlName = dicName + "sql";
        saveDic(sqlName, DicEnum.DicType_Sql, sqlOverD("id, name, item_value, parent_id, sort_no"));
        call(get("/dic/getDicByName").param("dicName", sqlName))
                .andExpect(jsonPath("$.items[*].name", contains("A", "B")))
                .andExpect(jsonPath("$.items[0].children[*].name", contains("A1")));
        call(get("/dic/treeDicItemByDicName").param("dicName", sqlName))
                .andExpect(jsonPath("$[0].children[*].name", contains("A1")));
        call(get("/dic/listDicItemByDicName").param("dicName", sqlName).param("parentId", a))
                .andExpect(jsonPath("$[*].name", contains("A1")));
        call(get("/dic/namepath").param("xpath", sqlName + "/A/A1")).andExpect(jsonPath("$[*].id", contains(a1)));
    }

    @Test
    void sqlDictionaryBindsBodyParameters() throws Exception {
        String sqlName = dicName + "p";
        saveDic(sqlName, DicEnum.DicType_Sql,
                "select id, name, item_value, parent_id, name as sort_text from dic_item"
                + " where dic_id = :dic and name <> :skip order by sort_no, name");
        call(post("/dic/listDicItemByDicNameNew").param("dicName", sqlName).contentType(MediaType.APPLICATION_JSON)
                .content("{\"dic\":\"" + dicId + "\",\"skip\":\"B\"}"))
                .andExpect(jsonPath("$[*].name", containsInAnyOrder("A")))
                .andExpect(jsonPath("$[0].children[*].name", contains("A1")))
                // a sort column that is no number falls back to the row position
                .andExpect(jsonPath("$[0].children[0].sortNo").value(2));
    }

    @Test
    @Transactional
    void sqlDictionaryRunsInTheCallersTransaction() throws Exception {
        String sqlName = dicName + "tx";
        saveDic(sqlName, DicEnum.DicType_Sql, sqlOverD("id, name, item_value, parent_id"));
        assertThat(dicService.treeDicItemByDicName(sqlName, null)).extracting(DicItemDTO::getName).containsExactly("A", "B");
    }

    @Test
    void sqlDictionaryOfAnotherRepositoryFails() throws Exception {
        HashMap<String, Object> dic = new HashMap<>();
        dic.put("name", dicName + "other");
        dic.put("type", DicEnum.DicType_Sql);
        dic.put("ext", sqlOverD("id, name, item_value, parent_id"));
        dic.put("repositoryName", "elsewhere");
        postJson("/dicModel/saveDic", dic);
        assertThatThrownBy(() -> mvc.perform(get("/dic/getDicByName").param("dicName", dicName + "other")))
                .hasRootCauseMessage("Unknown repository: elsewhere");
    }

    @Test
    void apiDocsDescribeBothControllers() throws Exception {
        call(get("/v3/api-docs"))
                .andExpect(jsonPath("$.paths['/dic/listDicItemByDicId'].get.tags[0]").value("组件-数据字典"))
                .andExpect(jsonPath("$.paths['/dicModel/saveDic'].post.summary").value("保存字典定义"));
        call(get("/swagger-ui/index.html")).andExpect(content().string(containsString("swagger")));
    }

    @Test
    void inProcessItemCalls() {
        assertThat(dicModelService.getDicItemByName(dicId, "A1", a).getId()).isEqualTo(a1);
        assertThat(dicModelService.listSubDicItemByIds(a)).extracting(DicItemEntity::getId).containsExactly(a1);

        DicItemDTO top = item("t", "old-parent");
        DicItemDTO child = item("c", "t");
        top.setChildren(Collections.singletonList(child));
        HashMap<Integer, List<DicItemDTO>> levels = new HashMap<>();
        levels.put(0, Arrays.asList(top));
        HashMap<String, DicItemEntity> all = dicModelService.setDicItem(levels, new HashMap<>());
        assertThat(all).containsOnlyKeys("t", "c");

        String target = dicModelService.getDicByName(dicName).getId();
        all.values().forEach(v -> v.setDicId(target));
        dicModelService.saveDicItemByLevel(all, target, "old-parent");
        DicDTO tree = dicService.getDicTreeByName(dicName);
        DicItemDTO saved = tree.getItems().stream().filter(i -> "t".equals(i.getName())).findFirst().get();
        assertThat(saved.getId()).isNotEqualTo("t");
        assertThat(saved.getChildren()).extracting(DicItemDTO::getName).containsExactly("c");
    }

    private DicItemDTO item(String id, String parentId) {
        DicItemDTO item = new DicItemDTO();
        item.setId(id);
        item.setName(id);
        item.setParentId(parentId);
        item.setSortNo(9);
        return item;
    }
}
