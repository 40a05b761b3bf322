/*
 * Serves data dictionaries: named lists of items kept either as item rows loaded through
 * DicModelService or as a native SQL query in the dictionary's ext field, whose rows are read by
 * column position. Flat item rows are linked into trees by treeDicItem(List), which hangs each
 * item under the item whose id matches its parentId and returns the unmatched ones as roots.
 * Lookups return those root trees, walk them by a slash-separated name path, or return flattened
 * copies of one level, and exportDic writes whole dictionaries with their trees to a JSON temp
 * file. SQL dictionaries run on the session factory named by the dic's repository, reusing a
 * current session when one is returned and otherwise opening and closing their own.
 */
package com.melnelor.dic.services.impl;

import com.alibaba.fastjson.JSONArray;
import com.melnelor.api.dic.DicEnum;
import com.melnelor.api.dic.dto.DicDTO;
import com.melnelor.api.dic.dto.DicItemDTO;
import com.melnelor.common.db.dao.SessionFactoryManager;
import com.melnelor.common.util.IoUtil;
import com.melnelor.common.util.LogUtil;
import com.melnelor.common.util.ParseUtil;
import com.melnelor.common.util.PathUtil;
import com.melnelor.common.util.StringUtil;
import com.melnelor.dic.entities.DicEntity;
import com.melnelor.dic.entities.DicItemEntity;
import com.melnelor.dic.services.DicModelService;
import com.melnelor.dic.services.DicService;

import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.persistence.Parameter;
import javax.persistence.Query;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * The class-level annotation makes each public method run inside a Spring transaction.
 */
@Service
@Transactional
public class DicServiceImpl implements DicService {

    /**
     * Supplies dictionary and item entities; every lookup of a non-SQL dictionary goes through it.
     */
    @Autowired
    DicModelService dicModelService;

    @Override
    public File exportDic(String[] dicIds) {
        // Dictionaries are loaded by id, but their item trees are then built and attached by name.
        List<DicDTO> dicList = this.listDicByIds(dicIds);
        String[] dicNames = new String[dicList.size()];
        for (int i = 0; i < dicList.size(); i++) {
            dicNames[i] = dicList.get(i).getName();
        }
        // Each name maps to its root items; a name with no dictionary maps to an empty list.
        Map<String, List<DicItemDTO>> treeDicItem = this.treeDicItemsByDicNames(dicNames);

        Set<String> treeKey = treeDicItem.keySet();
        // Every dic whose name equals the key gets that list, so two dics sharing a name would
        // share the same item list.
        for (String key : treeKey) {
            for (DicDTO dicDTO : dicList) {
                if (Objects.equals(dicDTO.getName(), key)) {
                    dicDTO.setItems(treeDicItem.get(key));
                }
            }
        }

        // fastjson serializes the dics together with their nested items.
        String jsonData = JSONArray.toJSONString(dicList);
        String fileName = "数据字典.json";
        // The file name is the same for every export.
        File file = PathUtil.createTmpFile(fileName);
        IoUtil.writeText(jsonData, file);
        return file;
    }

    @Override
    public List<DicItemDTO> getDicItemByNamePath(String xpath, int fillDepth) {
        List<DicItemDTO> result = new ArrayList<>();
        if (xpath == null || xpath.length() == 0) {
            return new ArrayList<DicItemDTO>();
        }
        String[] pathList = xpath.split("/");

        // Only the whole tree of roots is fetched; the path is walked in memory.
        List<DicItemDTO> dicItems = this.treeDicItemByDicName(pathList[0], DicEnum.RootId);

        if (CollectionUtils.isEmpty(dicItems)) {
            return result;
        }
        if (pathList.length == 1) {
            return dicItems;
        }
        DicItemDTO dicItemDTO = filterDicItemByName(dicItems, pathList[1]);
        int i = 2;
        // The walk stops as soon as a segment matches nothing, leaving dicItemDTO null.
        while (i < pathList.length && dicItemDTO != null) {
            dicItemDTO = filterDicItemByName(dicItemDTO.getChildren(), pathList[i]);
            i++;
        }
        if (dicItemDTO != null) {
            result.add(dicItemDTO);
        }
        return result;
    }

    @Override
    public List<DicItemDTO> getDicItemByIds(String... ids) {
        // Items come back flat, with no children linked.
        List<DicItemEntity> dicItems = dicModelService.getDicItemByIds(ids);
        return ParseUtil.parseList(DicItemDTO.class, dicItems);
    }

    @Override
    public List<DicItemDTO> listDicItemByDicNameNew(String dicName, String parentId,Map<String, Object> param) {
        DicEntity dic = dicModelService.getDicByName(dicName);
        if (dic != null && StringUtil.isNotEmpty(dic.getType()) &&
                StringUtil.equals(dic.getType(), DicEnum.DicType_Sql)) {
            return listDicItem(dic,param);
        }
        return listDicItem(dic, parentId);
    }

    /**
     * Maps rows the same way as listDicItemBySQL, but the SQL may carry named parameters filled
     * from param. Each row must be an array of at least four columns: id, name, value and
     * parentId, with an optional fifth column holding the sort number. A dic with a blank ext
     * gives an empty list.
     */
    private List<DicItemDTO> listDicItem(DicEntity dic, Map<String, Object> param){
        List<DicItemDTO> dicItems = null;
        if (StringUtil.isNotBlank(dic.getExt())) {
            String ext = dic.getExt();
            // bind ":key" placeholders in the configured SQL to the parameter values
            SessionFactory sessionFactory = SessionFactoryManager.getSessionFactory(dic.getRepositoryName());
            Session session = sessionFactory.getCurrentSession();
            List<?> list = null;
            // With no current session, a session is opened just for this query and closed in
            // finally, and a failed query is logged and treated as no rows. A current session is
            // used as is and left open, and its errors propagate.
            if (session == null) {
                try {
                    session = sessionFactory.openSession();
                    list = this.queryWithParams(session, ext, param);
                } catch (Exception e) {
                    LogUtil.error("SQL查询异常！", e);
                } finally {
                    this.closeQuietly(session);
                }
            } else {
                list = this.queryWithParams(session, ext, param);
            }
            List<DicItemDTO> items = new ArrayList<>();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    Object item = list.get(i);
                    int len = Array.getLength(item);
                    DicItemDTO dicItem = new DicItemDTO();
                    dicItem.setChildren(new ArrayList<>());
                    dicItem.setDicId(dic.getId());
                    dicItem.setId(ParseUtil.getString(Array.get(item, 0), null));
                    dicItem.setName(ParseUtil.getString(Array.get(item, 1), null));
                    dicItem.setValue(ParseUtil.getString(Array.get(item, 2), null));
                    dicItem.setParentId(ParseUtil.getString(Array.get(item, 3), null));
                    if (len > 4) {
                        // ParseUtil.getInteger takes the 1-based row position as its default, so
                        // the third row of a four-column result gets sort number 3.
                        dicItem.setSortNo(ParseUtil.getInteger(Array.get(item, 4), i + 1));
                    } else {
                        dicItem.setSortNo(i + 1);
                    }
                    items.add(dicItem);
                }
            }
            // The rows become a tree linked by id and parentId.
            dicItems = treeDicItem(items);
        }
        if (dicItems == null){
            dicItems = new ArrayList<>();
        }
        return dicItems;
    }

    /**
     * Returns the first item at this level whose name equals name exactly, or null; deeper levels
     * are not searched.
     */
    public DicItemDTO filterDicItemByName(List<DicItemDTO> dicItems, String name) {
        for (DicItemDTO dicItem : dicItems) {
            if (dicItem.getName().equals(name)) {
                return dicItem;
            }
        }
        return null;
    }

    @Override
    public DicDTO getDicById(String dicId) {
        // Returns null for an unknown id; otherwise the result is the dic with its full item tree.
        DicEntity dic = dicModelService.getDicById(dicId);
        DicDTO dicDTO = getDicDTO(dic);
        return dicDTO;
    }

    @Override
    public DicDTO getDicByName(String dicName) {
        DicEntity dic = dicModelService.getDicByName(dicName);
        DicDTO dicDTO = getDicDTO(dic);
        return dicDTO;
    }

    @Override
    public DicDTO getDicTreeByName(String dicName) {
        // Gives the same result as getDicByName: the dic with its tree of roots, or null.
        DicEntity dic = dicModelService.getDicByName(dicName);
        DicDTO dicDTO = null;
        if (dic != null) {
            dicDTO = ParseUtil.parseValue(DicDTO.class, dic);
            List<DicItemDTO> dicItems = treeDicItem(dic, DicEnum.RootId);
            dicDTO.setItems(dicItems);
        }
        return dicDTO;
    }

    @Override
    public List<DicDTO> listDicByNames(String[] dicNames) {
        // Returns dics only, with no items attached.
        List<DicEntity> dics = dicModelService.listDicByNames(dicNames);
        List<DicDTO> dicDTOs = ParseUtil.parseList(DicDTO.class, dics);
        return dicDTOs;
    }

    @Override
    public List<DicDTO> listDicByIds(String[] dicIds) {
        List<DicEntity> dics = dicModelService.listDicByIds(dicIds);
        List<DicDTO> dicDTOs = ParseUtil.parseList(DicDTO.class, dics);
        return dicDTOs;
    }

    @Override
    public List<DicItemDTO> listDicItemByDicId(String dicId, String parentId) {
        // Returns flattened copies of the direct children of parentId within this dic; see
        // listDicItem(DicEntity, String).
        DicEntity dic = dicModelService.getDicById(dicId);
        return listDicItem(dic, parentId);
    }

    @Override
    public List<DicItemDTO> listDicItemByDicName(String dicName, String parentId) {
        DicEntity dic = dicModelService.getDicByName(dicName);
        return listDicItem(dic, parentId);
    }

    @Override
    public List<DicItemDTO> treeDicItemByDicId(String dicId, String parentId) {
        DicEntity dic = dicModelService.getDicById(dicId);
        // An unknown id or name gives an empty list rather than null.
        if (dic == null) {
            return new ArrayList<>();
        }
        // treeDicItem(dic, parentId) already returns only the roots, so building again leaves
        // them as they are.
        List<DicItemDTO> list = treeDicItem(dic, parentId);
        return treeDicItem(list);
    }

    @Override
    public List<DicItemDTO> treeDicItemByDicName(String dicName, String parentId) {
        DicEntity dic = dicModelService.getDicByName(dicName);
        if (dic == null) {
            return new ArrayList<>();
        }
        List<DicItemDTO> list = treeDicItem(dic, parentId);
        return treeDicItem(list);
    }

    @Override
    public Map<String, List<DicItemDTO>> treeDicItemsByDicNames(String[] dicNames) {
        // Keyed by dic name: a repeated name is built again and overwrites the same key, and an
        // unknown name maps to an empty list.
        Map<String, List<DicItemDTO>> map = new HashMap<>();
        for (String dicName : dicNames) {
            List<DicItemDTO> dicItems = treeDicItemByDicName(dicName, DicEnum.RootId);
            map.put(dicName, dicItems);
        }
        return map;
    }

    @Override
    public List<DicDTO> dicNamepathMulti(String xpath, int fillDepth) {
        // Here xpath is a comma-separated list of dic names, not a path; each name, untrimmed,
        // becomes a DicDTO that holds only that name and its root items.
        String[] xpaths = xpath.split(",");
        List<DicDTO> resp = new ArrayList<>();
        for (String dicName : xpaths) {
            List<DicItemDTO> dicItems = treeDicItemByDicName(dicName, DicEnum.RootId);
            DicDTO dicDTO = new DicDTO();
            dicDTO.setName(dicName);
            dicDTO.setItems(dicItems);
            resp.add(dicDTO);
        }
        return resp;
    }

    @Override
    public List<DicItemDTO> listDicItemByName(String dicName, String[] dicItemNames) {
        // dicModelService does the matching, and the results are returned as flat DTOs.
        List<DicItemEntity> dicItemEntities = dicModelService.listDicItemByName(dicName, dicItemNames);
        return ParseUtil.parseList(DicItemDTO.class, dicItemEntities);
    }

    /**
     * Returns the direct children of parentId. An empty parent id or the root marker returns the
     * top-level items. An unknown parent id also falls back to the top-level items. A null dic
     * has no items.
     */
    private List<DicItemDTO> listDicItem(DicEntity dic, String parentId) {
        DicDTO dicDTO = getDicDTO(dic);
        if (dicDTO == null) {
            return new ArrayList<>();
        }
        List<DicItemDTO> dicItemDTOs = null;
        // The root marker or an empty parentId selects the top level.
        if (DicEnum.RootId.equals(parentId) || StringUtil.isEmpty(parentId)) {
            dicItemDTOs = dicDTO.getItems();
        } else {
            dicItemDTOs = dicDTO.getItems();
            // The search covers the whole tree, so parentId may name an item at any depth.
            DicItemDTO dicItem = findDicItem(dicItemDTOs, parentId);
            if (dicItem != null) {
                dicItemDTOs = dicItem.getChildren();
            }
        }
        if (dicItemDTOs == null) {
            dicItemDTOs = new ArrayList<>();
        }
        // Callers get flattened copies of the items, without their children.
        List<DicItemDTO> items = new ArrayList<>();
        for (DicItemDTO dicItem : dicItemDTOs) {
            DicItemDTO item = new DicItemDTO();
            BeanUtils.copyProperties(dicItem, item);
            item.setChildren(null);
            items.add(item);
        }
        return items;
    }

    /**
     * Searches depth-first in preorder: an item is checked before its children, and the first id
     * match ends the search. Returns null when no item has the id.
     */
    private DicItemDTO findDicItem(List<DicItemDTO> dicItems, String id) {
        DicItemDTO item = null;
        for (DicItemDTO dicItem : dicItems) {
            if (dicItem.getId().equals(id)) {
                item = dicItem;
            } else if (dicItem.getChildren() != null) {
                item = findDicItem(dicItem.getChildren(), id);
            }
            if (item != null) {
                break;
            }
        }
        return item;
    }

    /**
     * SQL dics build their tree from query rows, while other dics load every item row of the dic
     * and link them. Either way the result is the tree of roots for the whole dic.
     */
    private List<DicItemDTO> treeDicItem(DicEntity dic, String parentId) {
        List<DicItemDTO> dicItemDTOs = null;
        if(DicEnum.DicType_Sql.equals(dic.getType())){
            dicItemDTOs = listDicItemBySQL(dic);
        }else{
            List<DicItemEntity> dicItems = dicModelService.listDicItemByDicIds(dic.getId());
            dicItemDTOs = treeDicItem(ParseUtil.parseList(DicItemDTO.class, dicItems));
        }
        return dicItemDTOs;
    }


    /**
     * Returns null for a null dic; otherwise converts the dic and attaches its whole tree of
     * roots, which the flat lookups then search.
     */
    private DicDTO getDicDTO(DicEntity dic) {
        DicDTO dicDTO = null;
        if (dic != null) {
            dicDTO = ParseUtil.parseValue(DicDTO.class, dic);
            List<DicItemDTO> dicItems = treeDicItem(dic, DicEnum.RootId);
            dicDTO.setItems(dicItems);
        }
        return dicDTO;
    }


    /**
     * Links items in place: each item is appended, in input order, to the children of the item
     * whose id equals its parentId, and items whose parentId matches no id become roots. For A(id
     * 1, parent 0), B(2, 1) and C(3, 2), A is the only root, B sits under A, and C sits under B.
     * Items whose parents form a loop are attached to each other but never reach the root list.
     */
    private List<DicItemDTO> treeDicItem(List<DicItemDTO> dicItems) {
        Map<String, DicItemDTO> dicItemMap = new HashMap<>();
        for (DicItemDTO item : dicItems) {
            // With duplicate ids the last item wins and collects the children of all of them.
            dicItemMap.put(item.getId(), item);
        }
        List<DicItemDTO> items = new ArrayList<>();
        for (DicItemDTO item : dicItems) {
            String parentId = item.getParentId();
            if (dicItemMap.containsKey(parentId)) {
                DicItemDTO itemDTO = dicItemMap.get(parentId);
                List<DicItemDTO> children = itemDTO.getChildren();
                if (children != null) {
                    children.add(item);
                } else {
                    children = new ArrayList<>();
                    children.add(item);
                    itemDTO.setChildren(children);
                }
            } else {
                items.add(item);
            }
        }
        for (DicItemDTO item : items) {
            // Roots are relabelled with the root marker, so an orphan's original parentId is lost.
            item.setParentId(DicEnum.RootId);
        }
        return items;
    }

    /**
     * Runs ext as a native query with no parameters and maps each row by column position as in
     * listDicItem(DicEntity, Map). A non-SQL dic or a blank ext gives an empty list.
     */
    private List<DicItemDTO> listDicItemBySQL(DicEntity dic) {
        List<DicItemDTO> dicItems = null;
        if (DicEnum.DicType_Sql.equals(dic.getType()) && StringUtil.isNotBlank(dic.getExt())) {
            SessionFactory sessionFactory = SessionFactoryManager.getSessionFactory(dic.getRepositoryName());
            Session session = sessionFactory.getCurrentSession();
            List<?> list = null;
            if (session == null) {
                try {
                    session = sessionFactory.openSession();
                    list = session.createSQLQuery(dic.getExt()).getResultList();
                } catch (Exception e) {
                    LogUtil.error("SQL查询异常！", e);
                } finally {
                    this.closeQuietly(session);
                }
            } else {
                list = session.createSQLQuery(dic.getExt()).getResultList();
            }
            List<DicItemDTO> items = new ArrayList<>();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    Object item = list.get(i);
                    int len = Array.getLength(item);
                    DicItemDTO dicItem = new DicItemDTO();
                    dicItem.setChildren(new ArrayList<>());
                    dicItem.setDicId(dic.getId());
                    dicItem.setId(ParseUtil.getString(Array.get(item, 0), null));
                    dicItem.setName(ParseUtil.getString(Array.get(item, 1), null));
                    dicItem.setValue(ParseUtil.getString(Array.get(item, 2), null));
                    dicItem.setParentId(ParseUtil.getString(Array.get(item, 3), null));
                    if (len > 4) {
                        dicItem.setSortNo(ParseUtil.getInteger(Array.get(item, 4), i + 1));
                    } else {
                        dicItem.setSortNo(i + 1);
                    }
                    items.add(dicItem);
                }
            }
            dicItems = treeDicItem(items);
        }
        if (dicItems == null){
            dicItems = new ArrayList<>();
        }
        return dicItems;
    }


    /**
     * Binds only the named parameters that the query declares and param holds, each converted by
     * ParseUtil.getString with an empty-string default; declared names missing from param stay
     * unbound, and extra keys are ignored. For "where code = :code" and {code: 5}, code is bound
     * to "5".
     */
    private List<?> queryWithParams(Session session, String sql, Map<String, Object> param) {
        Query query = session.createSQLQuery(sql);
        if (param != null && !param.isEmpty()) {
            for (Parameter<?> p : query.getParameters()) {
                String name = p.getName();
                if (name != null && param.containsKey(name)) {
                    query.setParameter(name, ParseUtil.getString(param.get(name), ""));
                }
            }
        }
        return query.getResultList();
    }

    /**
     * Closes the session only if it is still open, and swallows any error from closing so it never
     * reaches the caller.
     */
    private void closeQuietly(Session session) {
        try {
            if (session != null && session.isOpen())
                session.close();
        } catch (Exception e) {
        }
    }
}
