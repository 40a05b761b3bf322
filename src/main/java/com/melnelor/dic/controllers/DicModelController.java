/*
 * Administers dictionary definitions and their items over REST under "dicModel": JSON file export
 * and import, plus get, save, search and delete for dictionaries and items. Export is the only
 * flow with local state. DicService writes a file, the controller picks a download name, streams
 * the file to the response, and then always closes the stream and deletes the file. Import turns
 * the list of failed names returned by DicModelService into one numbered error message. The other
 * endpoints pass their request values straight to DicModelService and return its result or a fixed
 * success message.
 */
package com.melnelor.dic.controllers;

import com.melnelor.api.dic.dto.DicDTO;
import com.melnelor.common.db.criteria.QueryFilter;
import com.melnelor.common.db.criteria.QueryResult;
import com.melnelor.common.util.DateUtil;
import com.melnelor.common.util.IoUtil;
import com.melnelor.common.util.data.Result;
import com.melnelor.dic.entities.DicEntity;
import com.melnelor.dic.entities.DicItemEntity;
import com.melnelor.dic.services.DicModelService;
import com.melnelor.dic.services.DicService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Tag(name="组件-数据字典-模型")
@RestController
@RequestMapping("dicModel")
public class DicModelController{


    @Autowired
    DicModelService dicModelService;

    @Autowired
    DicService dicService;

    /**
     * 导出数据字典
     */
    @Operation(summary="导出数据字典")
    @GetMapping("export")
    public void exportDic(
            @Parameter(name="dicIds", description="字典Id", required=true)
            @RequestParam(value="dicIds", required=true) String[] dicIds,
            @Parameter(name="fileName", description="文件名称", required=false)
            @RequestParam(value="fileName", required=false) String fileName,
            HttpServletResponse response){

        // The service produces a file for all requested Ids; this method takes over the file and
        // deletes it in the finally block below.
        File file = dicService.exportDic(dicIds);
        //当前时间，格式HH.mm
        String time= DateUtil.format(new Date(),"HH.mm");
        //文件名
        String name = "数据字典"+time+".json";
        //只传入一个字典ID时，name为该字典的名称
        if(dicIds.length==1){
            // Runs exactly once because of the length check, replacing the timestamped name with
            // the dictionary's own name plus ".json".
            for(String dicId :dicIds){
                //通过Id获取字典
                DicDTO dicDetail = dicService.getDicById(dicId);
                name = dicDetail.getName()+".json";
            }
        }
        // An explicit fileName wins over both defaults and is used exactly as sent, with no
        // ".json" appended.
        if(fileName!=null){
            name = fileName;
        }
        OutputStream os = null;
        try{
            response.setCharacterEncoding("UTF-8");
            // URLEncoder percent-encodes non-ASCII characters such as the Chinese default name, so
            // the header value stays ASCII; it also turns spaces into '+'.
            response.setHeader("Content-Disposition", "attachment;filename="+URLEncoder.encode(name,"UTF-8"));
            os = response.getOutputStream();
            IoUtil.write(file,os);
        }catch (IOException e) {
            // Wraps the checked IOException in an unchecked one so the endpoint needs no throws
            // clause; the finally block still runs.
            throw new RuntimeException();
        } finally{
            // Both cleanups run on success and failure alike, so the response stream is closed and
            // the exported file is not left on disk.
            IoUtil.closeQuietly(os); //必须关闭
            IoUtil.deleteQuietly(file); //必须删除
        }
    }

    /**
     * 导入数据字典
     */
    @Operation(summary="导入JSON文件添加到数据字典")
    @PostMapping("importFiles")
    public Result importFiles(
            @Parameter( description="文件", required=true)
            @RequestParam("file") MultipartFile file){
        // Each entry is the name of an imported dictionary that failed; an empty list means
        // everything was added.
        List<String> msgList = dicModelService.importDicFiles(file);
        if(msgList.size()==0){
            return Result.successMsg("添加成功");
        }else{
            // The else branch guarantees at least one entry, which the loop relies on because it
            // always reads msgList.get(index-1) at least once.
            StringBuilder indexMsg =new StringBuilder();
            StringBuilder nameMsg = new StringBuilder();
            int index = 1;
            // Builds 1-based positions and names joined by "、", with no separator after the last
            // one. For ["a","b","c"]: index 1 and 2 append "1、","a、" and "2、","b、", and index 3
            // appends "3","c" and stops. The message reads 第1、2、3项导入失败：名称a、b、c已存在. The numbers are
            // positions in the failure list, not in the uploaded file.
            while(true){
                if(index<msgList.size()){
                    indexMsg.append(index).append("、");
                    nameMsg.append(msgList.get(index-1)).append("、");
                }else{
                    //最后一个
                    indexMsg.append(index);
                    nameMsg.append(msgList.get(index-1));
                    break;
                }
                index++;
            }
            return Result.error("第"+indexMsg+"项导入失败：名称"+nameMsg+"已存在");
        }

    }
    /**
     * 根据字典Id获取字典定义
     */
    @Operation(summary="根据字典Id获取字典定义")
    @GetMapping("getDicById")
    public DicEntity getDicById(
        @Parameter(name="dicId", description="字典Id", required=true)
        @RequestParam(value="dicId", required=true) String dicId){
        DicEntity dic = dicModelService.getDicById(dicId);
        return dic;
    }
    /**
     * 根据字典名称获取字典定义
     */
    @Operation(summary="根据字典名称获取字典定义")
    @GetMapping("getDicByName")
    public DicEntity getDicByName(
        @Parameter(name="dicName", description="字典名称", required=true)
        @RequestParam(value="dicName", required=true) String dicName){
        DicEntity dic = dicModelService.getDicByName(dicName);
        return dic;
    }
    /**
     * 保存字典定义
     */
    @Operation(summary="保存字典定义")
    @PostMapping("saveDic")
    public DicEntity saveDic(
        @Parameter(description="字典实体", required=true)
        @RequestBody DicEntity dic){
        // The response is whatever instance the service returns, not necessarily the posted
        // object.
        dic = dicModelService.saveDic(dic);
        return dic;
    }

    /**
     * 根据字典Id删除字典定义
     */
    @Operation(summary="根据字典Id删除字典定义")
    @PostMapping("removeDicByIds")
    public Result removeDicByIds(
        @Parameter(description="字典Id数组", required=true)
        @RequestParam(value="dicIds", required=true) String[] dicIds){
        // The success message is fixed; any exception from the service propagates instead of
        // reaching this return.
        dicModelService.removeDicByIds(dicIds);
        return Result.successMsg("删除成功");

    }

    /**
     * 搜索字典
     */
    @Operation(summary="搜索字典")
    @PostMapping("searchDic")
    public QueryResult<DicEntity> searchDic(
        @RequestBody QueryFilter filter){
        QueryResult<DicEntity> qr = dicModelService.searchDic(filter);
        return qr;
    }

    /**
     * 根据字典项Id获取字典项定义
     */
    @Operation(summary="根据字典项Id获取字典项定义")
    @GetMapping("getDicItemById")
    public DicItemEntity getDicItemById(
        @Parameter(name="dicItemId", description="字典项Id", required=true)
        @RequestParam(value="dicItemId", required=true) String dicItemId){
        DicItemEntity dicItem = dicModelService.getDicItemById(dicItemId);
        return dicItem;
    }

    /**
     * 保存字典项定义
     */
    @Operation(summary="保存字典项")
    @PostMapping("saveDicItem")
    public DicItemEntity saveDicItem(
        @Parameter(description="字典项实体", required=true)
        @RequestBody DicItemEntity dicItem){
        dicItem = dicModelService.saveDicItem(dicItem);
        return dicItem;
    }

    /**
     * 根据字典Id删除字典项
     */
    @Operation(summary="根据字典Id删除字典项")
    @PostMapping("removeDicItemByDicId")
    public Result removeDicItemByDicId(
        @Parameter(description="字典Id", required=true)
        @RequestParam(value="dicId", required=true) String dicId){
        // A single dicId is passed to the plural-named service method; the endpoint accepts only
        // one Id.
        dicModelService.removeDicItemByDicIds(dicId);
        return Result.successMsg("删除成功");
    }

    /**
     * 根据字典项Id删除字典项
     */
    @Operation(summary="根据字典项Id删除字典项")
    @PostMapping("removeDicItemByIds")
    public Result removeDicItemByIds(
        @Parameter(description="字典项Id数组", required=true)
        @RequestParam(value="dicItemIds", required=true) String[] dicItemIds){
        // Like the other removals, success is reported once the service call returns without
        // throwing.
        dicModelService.removeDicItemByIds(dicItemIds);
        return Result.successMsg("删除成功");
    }

    /**
     * 根据字典Id获取字典项列表
     */
    @Operation(summary="根据字典Id获取字典项列表")
    @GetMapping("listSubDicItem")
    public List<DicItemEntity> listSubDicItem(
        @Parameter(name="dicId", description="字典Id", required=true)
        @RequestParam(value="dicId", required=true) String dicId,
        @Parameter(name="parentId", description="父节点Id", required=false)
        @RequestParam(value="parentId", required=false) String parentId){
        // A missing parentId defaults to the dictionary Id, e.g. dicId=D1 alone queries
        // listSubDicItem(D1, D1), whereas DicController passes a missing parentId through as null.
        if(parentId == null)
            parentId = dicId;
        List<DicItemEntity> list = dicModelService.listSubDicItem(dicId,parentId);
        return list;
    }


}
