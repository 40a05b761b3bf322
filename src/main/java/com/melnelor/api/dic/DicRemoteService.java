package com.melnelor.api.dic;

import com.melnelor.api.dic.dto.DicDTO;
import com.melnelor.api.dic.dto.DicItemDTO;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 获取字典数据远程接口，每个方法映射在与其同名的路径上
 */
public interface DicRemoteService {

    @GetMapping("getDicById")
    DicDTO getDicById(@RequestParam("dicId") String dicId);

    @GetMapping("getDicByName")
    DicDTO getDicByName(@RequestParam("dicName") String dicName);

    @GetMapping("listDicByNames")
    List<DicDTO> listDicByNames(@RequestParam("dicNames") String[] dicNames);

    @GetMapping("listDicItemByDicId")
    List<DicItemDTO> listDicItemByDicId(@RequestParam("dicId") String dicId,
            @RequestParam(value="parentId", required=false) String parentId);

    @GetMapping("listDicItemByDicName")
    List<DicItemDTO> listDicItemByDicName(@RequestParam("dicName") String dicName,
            @RequestParam(value="parentId", required=false) String parentId);

    @PostMapping("listDicItemByDicNameNew")
    List<DicItemDTO> listDicItemByDicNameNew(@RequestParam("dicName") String dicName,
            @RequestParam(value="parentId", required=false) String parentId,
            @RequestBody(required=false) Map<String,Object> param);

    @GetMapping("treeDicItemByDicId")
    List<DicItemDTO> treeDicItemByDicId(@RequestParam("dicId") String dicId,
            @RequestParam(value="parentId", required=false) String parentId);

    @GetMapping("treeDicItemByDicName")
    List<DicItemDTO> treeDicItemByDicName(@RequestParam("dicName") String dicName,
            @RequestParam(value="parentId", required=false) String parentId);

    @GetMapping("treeDicItemsByDicNames")
    Map<String, List<DicItemDTO>> treeDicItemsByDicNames(@RequestParam("dicNames") String[] dicNames);

    @GetMapping("dicNamepathMulti")
    List<DicDTO> dicNamepathMulti(@RequestParam("xpath") String xpath,
            @RequestParam(value="fillDepth", required=false) Integer fillDepth);

    @GetMapping("getDicItemByIds")
    List<DicItemDTO> getDicItemByIds(@RequestParam("dicIds") String[] dicIds);

    @GetMapping("listDicItemByName")
    List<DicItemDTO> listDicItemByName(@RequestParam("dicName") String dicName,
            @RequestParam("dicItemNames") String[] dicItemNames);
}
