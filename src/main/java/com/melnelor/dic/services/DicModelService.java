/*
 * Declares the storage operations for dictionaries and their items. Items belong to a dictionary
 * by id and to a parent item, so they form a tree per dictionary. The operations look up, save,
 * list and remove dictionaries, run a paged search over them, do the same for items, rebuild a
 * saved item tree from DTOs and import dictionaries from an uploaded file.
 */
package com.melnelor.dic.services;

import com.melnelor.api.dic.dto.DicItemDTO;
import com.melnelor.common.db.criteria.QueryFilter;
import com.melnelor.common.db.criteria.QueryResult;
import com.melnelor.dic.entities.DicEntity;
import com.melnelor.dic.entities.DicItemEntity;

import java.util.HashMap;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * 数据字典
 */
public interface DicModelService {
    DicEntity getDicById(String dicId);

    DicEntity getDicByName(String name);

    DicEntity saveDic(DicEntity dic);

    List<DicEntity> listDicByIds(String... dicId);
    List<DicEntity> listDicByNames(String... name);

    void removeDicByIds(String... ids);

    QueryResult<DicEntity> searchDic(QueryFilter filter);

    /**
     * 字典项
     */
    DicItemEntity getDicItemById(String dicItemId);

    List<DicItemEntity> getDicItemByIds(String... dicItemId);

    DicItemEntity getDicItemByName(String dicId, String dicItemName, String parentId);

    DicItemEntity saveDicItem(DicItemEntity dicItem);

    List<DicItemEntity> listDicItemByDicIds(String... dicId);

    List<DicItemEntity> listSubDicItem(String dicId, String parentId);

    List<DicItemEntity> listSubDicItemByIds(String... dicItemId);

    void removeDicItemByDicIds(String... dicId);

    void removeDicItemByIds(String... dicItemId);

    List<DicItemEntity> listDicItemByName(String dicName, String[] dicItemNames);

    /**
     * Fills allDicItem with entity copies of every DTO in the given child lists, keyed by DTO id,
     * and returns that same map.
     */
    HashMap<String, DicItemEntity> setDicItem(HashMap<Integer, List<DicItemDTO>> allDicChildren, HashMap<String, DicItemEntity> allDicItem);

    /**
     * Saves the items whose parent id is nextId under the new parent dicId, then does the same one
     * level down for each saved item.
     */
    void saveDicItemByLevel(HashMap<String, DicItemEntity> allChildren, String dicId, String nextId);

    List<String> importDicFiles(MultipartFile dicFile);
}
