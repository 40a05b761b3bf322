/*
 * Exposes the read side of the data dictionary over REST by implementing DicRemoteService and
 * forwarding every call to the injected DicService, returning its results unchanged. The only
 * logic in the controller is turning a missing fillDepth into -1 before the two name-path lookups.
 * fromNamePath is the one method here with its own GET mapping; the other methods get their
 * request binding from the implemented interface.
 */
package com.melnelor.dic.controllers;

import com.melnelor.api.dic.DicRemoteService;
import com.melnelor.api.dic.dto.DicDTO;
import com.melnelor.api.dic.dto.DicItemDTO;
import com.melnelor.dic.services.DicService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name="组件-数据字典")
@RestController
@RequestMapping("dic")
public class DicController implements DicRemoteService{

    /**
     * Shared by every method below; each one is a one-line delegation to this service, so lookup,
     * filtering and tree-building rules live in DicService.
     */
    @Autowired
    DicService dicService;
    /**
     * 根据ID查找字典
     */
    @Override
    public DicDTO getDicById(String dicId){
        DicDTO dic = dicService.getDicById(dicId);
        return dic;
    }

    /**
     * 根据Name查找字典
     */
    @Override
    public DicDTO getDicByName(String dicName){
        DicDTO dic = dicService.getDicByName(dicName);
        return dic;
    }

    /**
     * 根据Name数组查找字典
     */
    @Override
    public List<DicDTO> listDicByNames(String[] dicNames){
        List<DicDTO> dics = dicService.listDicByNames(dicNames);
        return dics;
    }

    /**
     * 根据字典Id获取字典项列表
     * @param dicId 字典Id
     * @param parentId 父字典项Id，可不传
     */
    @Override
    public List<DicItemDTO> listDicItemByDicId(String dicId, String parentId) {
        // parentId is passed through as given, so a missing value reaches the service as null;
        // this differs from DicModelController.listSubDicItem, which substitutes the dictionary
        // Id.
        List<DicItemDTO> dicItems = dicService.listDicItemByDicId(dicId,parentId);
        return dicItems;
    }

    /**
     * 根据字典Name获取字典项列表
     * @param dicName 字典名称
     * @param parentId 父字典项Id，可不传
     */
    @Override
    public List<DicItemDTO> listDicItemByDicName(String dicName, String parentId){
        List<DicItemDTO> dicItems = dicService.listDicItemByDicName(dicName,parentId);
        return dicItems;
    }

    /**
     * 根据字典Name获取字典项列表
     * @param dicName 字典名称
     * @param parentId 父字典项Id，可不传
     * @param param 附加参数
     */
    @Override
    public List<DicItemDTO> listDicItemByDicNameNew(String dicName, String parentId, Map<String,Object> param){
        // The extra param map is forwarded untouched; this controller neither reads nor validates
        // its keys.
        return dicService.listDicItemByDicNameNew(dicName,parentId,param);
    }

    /**
     * 根据字典Id获取字典项树
     * @param dicId 字典Id
     * @param parentId 父字典项Id，可不传
     */
    @Override
    public List<DicItemDTO> treeDicItemByDicId(String dicId, String parentId){
        // Same arguments as listDicItemByDicId, but the service is asked for a tree shape instead
        // of a flat list.
        List<DicItemDTO> dicItems = dicService.treeDicItemByDicId(dicId,parentId);
        return dicItems;
    }

    /**
     * 根据字典Name获取字典项树
     * @param dicName 字典名称
     * @param parentId 父字典项Id，可不传
     */
    @Override
    public List<DicItemDTO> treeDicItemByDicName(String dicName, String parentId){
        List<DicItemDTO> dicItems = dicService.treeDicItemByDicName(dicName,parentId);
        return dicItems;
    }

    /**
     * 根据字典Name获取多个字典项树
     * @param dicNames 多个字典名称
     */
    @Override
    public Map<String, List<DicItemDTO>> treeDicItemsByDicNames(String[] dicNames){
        // One call covers all the names, and the service's map is returned as-is.
        Map<String, List<DicItemDTO>> map = dicService.treeDicItemsByDicNames(dicNames);
        return map;
    }

    /**
     * 根据name路径获取字典，fillDepth未传时为-1
     */
    @Override
    public List<DicDTO> dicNamepathMulti(String xpath, Integer fillDepth){
        // Unboxing a null Integer would throw, so an absent fillDepth becomes -1 first;
        // fillDepth=3 stays 3, no value gives -1.
        int depth = fillDepth == null ? -1 : fillDepth;
        return dicService.dicNamepathMulti(xpath, depth);
    }

    @Override
    public List<DicItemDTO> getDicItemByIds(String[] dicIds){
        // Takes dictionary item Ids and returns the matching items in the service's order.
        return dicService.getDicItemByIds(dicIds);
    }

    @Override
    public List<DicItemDTO> listDicItemByName(String dicName, String[] dicItemNames){
        return dicService.listDicItemByName(dicName, dicItemNames);
    }

    /**
     * 根据name路径获取字典项
     */
    @Operation(summary="namepath")
    @GetMapping("namepath")
    public List<DicItemDTO> fromNamePath(
        @RequestParam("xpath") String xpath,
        @RequestParam(value="fillDepth", required=false) Integer fillDepth){
        // Same null-to-minus-one default as dicNamepathMulti, but this resolves the path to
        // dictionary items rather than dictionaries.
        int depth = fillDepth == null ? -1 : fillDepth;
        List<DicItemDTO> list = dicService.getDicItemByNamePath(xpath, depth);
        return list;
    }



}
