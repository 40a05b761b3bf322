package com.melnelor.dic.services;

import com.melnelor.api.dic.dto.DicDTO;
import com.melnelor.api.dic.dto.DicItemDTO;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 获取字典数据接口
 */
public interface DicService {

    DicDTO getDicById(String dicId);

    DicDTO getDicByName(String dicName);

    /**
     * Returns the dictionary together with its items arranged as a tree.
     */
    DicDTO getDicTreeByName(String dicName);

    List<DicDTO> listDicByNames(String[] dicNames);

    List<DicDTO> listDicByIds(String[] dicIds);

    List<DicItemDTO> listDicItemByDicId(String dicId, String parentId);

    List<DicItemDTO> listDicItemByDicName(String dicName, String parentId);

    List<DicItemDTO> treeDicItemByDicId(String dicId, String parentId);

    List<DicItemDTO> treeDicItemByDicName(String dicName, String parentId);

    Map<String, List<DicItemDTO>> treeDicItemsByDicNames(String[] dicNames);

    /**
     * Returns one dictionary per comma-separated name in xpath, each with its whole item tree.
     */
    List<DicDTO> dicNamepathMulti(String xpath, int fillDepth);

    List<DicItemDTO> listDicItemByName(String dicName, String[] dicItemNames);

    /**
     * Writes the dictionaries with these ids, with their item trees, to a JSON file and returns
     * that file.
     */
    File exportDic(String[] dicIds);

    List<DicItemDTO> getDicItemByNamePath(String xpath, int fillDepth);

    List<DicItemDTO> getDicItemByIds(String... dicItemIds);

    /**
     * Lists the items of a dictionary under parentId; a SQL dictionary runs its query with param
     * bound instead.
     */
    List<DicItemDTO> listDicItemByDicNameNew(String dicName, String parentId, Map<String, Object> param);
}
