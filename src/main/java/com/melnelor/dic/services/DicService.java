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

    List<DicDTO> listDicByNames(String[] dicName);

    List<DicDTO> listDicByIds(String[] dicIds);

    List<DicItemDTO> listDicItemByDicId(String dicId, String parentId);

    List<DicItemDTO> listDicItemByDicName(String dicName, String parentId);

    List<DicItemDTO> treeDicItemByDicId(String dicId, String parentId);

    List<DicItemDTO> treeDicItemByDicName(String dicName, String parentId);

    Map<String, List<DicItemDTO>> treeDicItemsByDicNames(String[] dicNames);

    /**
     * Resolves a name path down to the given level and returns the dictionaries found there.
     */
    List<DicDTO> dicNamepathMulti(String namePath, int level);

    List<DicItemDTO> listDicItemByName(String dicName, String[] dicItemName);

    /**
     * Writes the named dictionaries to a file and returns that file.
     */
    File exportDic(String[] name);

    List<DicItemDTO> getDicItemByNamePath(String namePath, int level);

    List<DicItemDTO> getDicItemByIds(String... dicItemIds);

    /**
     * Lists the items of a dictionary under a parent given by its name path, filtered by params.
     */
    List<DicItemDTO> listDicItemByDicNameNew(String parentNamePath, String dicName, Map<String, Object> params);
}
