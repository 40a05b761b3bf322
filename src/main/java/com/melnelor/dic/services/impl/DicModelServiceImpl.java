/*
 * Implements dictionary and item storage through a JPA EntityManager, using JpaQuery queries built
 * on the static roots QDic and QDicItem. Items form a tree through parentId, and top-level items
 * use DicEnum.RootId as their parent. Walks over a subtree run one query per level, and removing a
 * dictionary deletes its items first. Import parses a JSON array of dictionaries and skips any
 * whose name already exists, returning those names. It saves each new dictionary and its item tree
 * level by level, each level taking the id of the merged parent. Because the class is
 * @Transactional, each public method runs in a transaction.
 */
package com.melnelor.dic.services.impl;

import com.alibaba.fastjson.JSON;
import com.melnelor.api.dic.DicEnum;
import com.melnelor.api.dic.dto.DicDTO;
import com.melnelor.api.dic.dto.DicItemDTO;
import com.melnelor.common.db.criteria.JpaQuery;
import com.melnelor.common.db.criteria.QueryFilter;
import com.melnelor.common.db.criteria.QueryResult;
import com.melnelor.common.util.CollectionUtil;
import com.melnelor.common.util.DateUtil;
import com.melnelor.common.util.IoUtil;
import com.melnelor.common.util.ParseUtil;
import com.melnelor.dic.entities.DicEntity;
import com.melnelor.dic.entities.DicItemEntity;
import com.melnelor.dic.entities.QDicEntity;
import com.melnelor.dic.entities.QDicItemEntity;
import com.melnelor.dic.services.DicModelService;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.persistence.EntityManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * 数据字典
 */

@Service
@Transactional
public class DicModelServiceImpl implements DicModelService {
    /**
     * Shared query roots, used as the entity aliases in every query of this class.
     */
    private static QDicEntity QDic = QDicEntity.dicEntity;
    private static QDicItemEntity QDicItem = QDicItemEntity.dicItemEntity;

    @Autowired
    EntityManager em;

    @Override
    public DicEntity getDicById(String dicId) {
        // em.find returns null when no row has this id.
        DicEntity dic = em.find(DicEntity.class, dicId);
        return dic;
    }

    @Override
    public DicEntity getDicByName(String name) {
        // Only one dictionary comes back even if several share the name; importDicFiles treats a
        // null result as a free name.
        DicEntity dic = JpaQuery.select(em, QDic).from(QDic)
                .where(QDic.name.eq(name))
                .first();
        return dic;
    }

    @Override
    public DicEntity saveDic(DicEntity dic) {
        // Every save stamps the modify time; merge returns the managed instance, so callers must
        // use the returned entity rather than the one passed in.
        dic.setModifyTime(DateUtil.getSysTime());
        dic = em.merge(dic);
        return dic;
    }

    @Override
    public void removeDicByIds(String... ids) {
        // A null or empty id list does nothing, which also avoids building an empty IN clause.
        if (ids != null && ids.length > 0) {
            //  删除字典项
            removeDicItemByDicIds(ids);
            JpaQuery.delete(em, QDic)
                    .where(QDic.id.in(ids))
                    .execute();
        }
    }

    @Override
    public List<DicEntity> listDicByIds(String... dicIds) {
        List<DicEntity> dics = null;
        // A null or empty input skips the query, and the method then returns an empty list instead
        // of null.
        if (dicIds != null && dicIds.length > 0) {
            dics = JpaQuery.select(em, QDic).from(QDic)
                    .where(QDic.id.in(dicIds))
                    .toList();
        }
        if (dics == null) {
            dics = new ArrayList<>();
        }
        return dics;
    }

    @Override
    public List<DicEntity> listDicByNames(String... names) {
        List<DicEntity> dics = null;
        // Same guard as listDicByIds: no names gives an empty list, never null.
        if (names != null && names.length > 0) {
            dics = JpaQuery.select(em, QDic).from(QDic)
                    .where(QDic.name.in(names))
                    .toList();
        }
        if (dics == null) {
            dics = new ArrayList<>();
        }
        return dics;
    }


    @Override
    public QueryResult<DicEntity> searchDic(QueryFilter filter) {
        // The filter's conditions apply to the name path, its paging limits the page, and rows are
        // ordered by name ascending.
        QueryResult<DicEntity> qr = JpaQuery
                .select(em, QDic).from(QDic)
                .where(filter, QDic.name)
                .page(filter)
                .orderBy(QDic.name.asc())
                .toQueryResult();
        return qr;
    }

    @Override
    public DicItemEntity getDicItemById(String id) {
        DicItemEntity dicItem = em.find(DicItemEntity.class, id);
        return dicItem;
    }

    @Override
    public List<DicItemEntity> getDicItemByIds(String... dicItemId) {
        List<DicItemEntity> list = JpaQuery.select(em, QDicItem).from(QDicItem)
                .where(QDicItem.id.in(dicItemId))
                .toList(DicItemEntity.class);
        return list;
    }

    @Override
    public DicItemEntity getDicItemByName(String dicId, String dicItemName, String parentId) {
        // Only a null parent id maps to the root here; an empty string is matched literally,
        // unlike in listSubDicItem.
        if (parentId == null) {
            parentId = DicEnum.RootId;
        }
        DicItemEntity dicItem = JpaQuery.select(em, QDicItem).from(QDicItem)
                .where(QDicItem.dicId.eq(dicId),
                        QDicItem.parentId.eq(parentId),
                        QDicItem.name.eq(dicItemName))
                .first();
        return dicItem;
    }

    @Override
    public DicItemEntity saveDicItem(DicItemEntity dicItem) {
        // Returns the managed copy, whose id is what callers such as saveDicItemByLevel pass down
        // as the next parent id.
        dicItem = em.merge(dicItem);
        return dicItem;
    }

    @Override
    public List<DicItemEntity> listDicItemByDicIds(String... ids) {
        List<DicItemEntity> list = null;
        if (ids != null && ids.length > 0) {
            // Items of all the given dictionaries come back in one list, ordered by sortNo across
            // all of them.
            list = JpaQuery.select(em, QDicItem).from(QDicItem)
                    .where(QDicItem.dicId.in(ids))
                    .orderBy(QDicItem.sortNo.asc())
                    .toList();
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    @Override
    public List<DicItemEntity> listSubDicItem(String dicId, String parentId) {
        // Both null and empty parent ids select the top-level items of the dictionary.
        if (parentId == null || parentId.length() == 0) {
            parentId = DicEnum.RootId;
        }
        List<DicItemEntity> dicItems = JpaQuery.select(em, QDicItem).from(QDicItem)
                .where(QDicItem.dicId.eq(dicId), QDicItem.parentId.eq(parentId))
                .orderBy(QDicItem.sortNo.asc())
                .toList();
        return dicItems;
    }

    @Override
    public List<DicItemEntity> listSubDicItemByIds(String... ids) {
        // Type 2 returns only the direct children of the given items, in any dictionary, ordered
        // by sortNo.
        List<DicItemEntity> list = listSubDicItem(2, ids);
        return list;
    }

    @Override
    public void removeDicItemByDicIds(String... ids) {
        if (ids != null && ids.length > 0) {
            // Deletes every item of these dictionaries in one statement, whatever its depth.
            JpaQuery.delete(em, QDicItem)
                    .where(QDicItem.dicId.in(ids))
                    .execute();
        }
    }

    // searchType 2: direct children only; 3: all descendants
    private List<DicItemEntity> listSubDicItem(int searchType, String... ids) {
        List<DicItemEntity> list = null;
        if (ids != null && ids.length > 0) {
            if (searchType == 2) {
                list = JpaQuery.select(em, QDicItem).from(QDicItem)
                        .where(QDicItem.parentId.in(ids))
                        .orderBy(QDicItem.sortNo.asc())
                        .toList();
            } else if (searchType == 3) {
                // Walks breadth-first, one query per level. For example, with ids {A}, where A has
                // children B and C and B has child D, the first pass adds B and C, the second pass
                // with {B, C} adds D, and the third pass with {D} finds nothing and ends the loop.
                list = new ArrayList<>();
                List<String> allIds = new ArrayList<>();
                List<String> parentIds = new ArrayList<>();
                Collections.addAll(parentIds, ids);
                while (parentIds.size() > 0) {
                    List<DicItemEntity> children = JpaQuery.select(em, QDicItem)
                            .from(QDicItem)
                            .where(QDicItem.parentId.in(parentIds))
                            .orderBy(QDicItem.sortNo.asc())
                            .toList();
                    list.addAll(children);
                    allIds.addAll(parentIds);
                    parentIds.clear();
                    for (DicItemEntity dicItem : children) {
                        // allIds holds every id already expanded, so a child whose id was seen
                        // before is not queued again and a parent cycle cannot loop forever.
                        if (!allIds.contains(dicItem.getId())) {
                            parentIds.add(dicItem.getId());
                        }
                    }
                }
            }

        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Returns the given ids plus every descendant id, using the same level-by-level walk as search
     * type 3 but selecting only ids. The given ids are included even if no row has them.
     */
    private List<String> listDicItemIdWithSubTree(String... ids) {
        List<String> allIds = new ArrayList<>();
        List<String> parentIds = new ArrayList<>();
        Collections.addAll(parentIds, ids);
        while (parentIds.size() > 0) {
            List<String> childIds = JpaQuery.select(em, QDicItem.id)
                    .from(QDicItem)
                    .where(QDicItem.parentId.in(parentIds))
                    .toList();
            allIds.addAll(parentIds);
            parentIds.clear();
            for (String id : childIds) {
                if (!allIds.contains(id)) {
                    parentIds.add(id);
                }
            }
        }
        return allIds;
    }

    @Override
    public void removeDicItemByIds(String... ids) {
        if (ids != null && ids.length > 0) {
            // The item and its whole subtree go in one delete, so no descendant is left with a
            // missing parent.
            List<String> subTreeIds = listDicItemIdWithSubTree(ids);
            JpaQuery.delete(em, QDicItem).where(QDicItem.id.in(subTreeIds)).execute();
        }
    }

    @Override
    public List<DicItemEntity> listDicItemByName(String dicName, String[] dicItemNames) {
        List<DicItemEntity> list = null;
        if (dicItemNames != null && dicItemNames.length > 0) {
            // The join on dicId lets items be matched by dictionary name. Items at any depth whose
            // name is in the list are returned.
            list = JpaQuery.select(em, QDicItem).from(QDic).innerJoin(QDicItem).on(QDic.id.eq(QDicItem.dicId))
                    .where(QDic.name.eq(dicName), QDicItem.name.in(dicItemNames))
                    .toList();
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    @Override
    public HashMap<String, DicItemEntity> setDicItem(HashMap<Integer, List<DicItemDTO>> allDicChildren, HashMap<String, DicItemEntity> allDicItem) {
        // Each DTO is stored as an entity under its own id, so a repeated id keeps the last copy.
        // A DTO with children puts its child list in mapChildren under its index i and recurses,
        // which adds the descendants to the same map.
        HashMap<Integer, List<DicItemDTO>> mapChildren = new HashMap<>();
        Set<Integer> dicItemKey = allDicChildren.keySet();
        for (Integer key : dicItemKey) {
            List<DicItemDTO> dicItems = allDicChildren.get(key);
            for (int i = 0; i < dicItems.size(); i++) {
                DicItemDTO dicItemDTO = dicItems.get(i);
                allDicItem.put(dicItemDTO.getId(), ParseUtil.parseValue(DicItemEntity.class, dicItemDTO));
                if (dicItemDTO.getChildren() != null && dicItemDTO.getChildren().size() > 0) {
                    mapChildren.put(i, dicItemDTO.getChildren());
                    setDicItem(mapChildren, allDicItem);
                }
            }
        }
        return allDicItem;
    }

    @Override
    public void saveDicItemByLevel(HashMap<String, DicItemEntity> allChildren, String dicId, String nextId) {
        // nextId is a parent id as it appears in the map, and dicId is the id that parent got when
        // saved. For example, if item A (map id a1) was saved as a2, its child B with parentId a1
        // is called with (a2, a1), so B is re-parented to a2 and saved. B's own children are then
        // matched against B's map id.
        allChildren.forEach((k, v) -> {
            String parentId = v.getParentId();
            // The map id is read before saving, because the children in the map still point to it
            // rather than to the id given by merge.
            String nextDicItemId = v.getId();
            if (Objects.equals(parentId, nextId)) {
                v.setParentId(dicId);
                DicItemEntity dicItemTop = saveDicItem(v);
                String dicItemId = dicItemTop.getId();
                saveDicItemByLevel(allChildren, dicItemId, nextDicItemId);
            }
        });
    }

    @Override
    public List<String> importDicFiles(MultipartFile dicFile) {
        InputStream inputStream = null;
        // Collects the names of dictionaries that were skipped because one with that name already
        // exists.
        List<String> msgList = new ArrayList<>();
        try {
            inputStream = dicFile.getInputStream();
            String dicStr = IoUtil.readText(inputStream, "utf-8");
            List<DicDTO> dicList = new ArrayList<>();
            try {
                // A parse failure or a null result throws before any dictionary is saved.
                dicList = JSON.parseArray(dicStr, DicDTO.class);
            } catch (Exception e) {
                throw new RuntimeException();
            }
            if (dicList == null) {
                throw new RuntimeException();
            }
            for (int i = 0; i < dicList.size(); i++) {
                DicDTO dicDTO = dicList.get(i);
                String dicName = dicDTO.getName();
                DicEntity dicByName = getDicByName(dicName);
                if (dicByName != null) {
                    msgList.add(dicName);
                } else {
                    // The file's id is cleared so it is not written back; the id that is actually
                    // stored is read from the merged entity.
                    dicDTO.setId("");
                    dicDTO.setModifyTime(DateUtil.getSysTime());
                    dicByName = em.merge(ParseUtil.parseValue(DicEntity.class, dicDTO));
                    String dicNewId = dicByName.getId();
                    List<DicItemDTO> childList = dicDTO.getItems();
                    // Top-level items of an imported dictionary get DicEnum.RootId as their
                    // parent id. A dictionary without items is saved alone.
                    if (!CollectionUtil.isEmptys(childList)) {
                        saveDicItem(dicNewId, childList, DicEnum.RootId);
                    }
                }
            }
        } catch (IOException e) {
            // A read failure fails the import, and the transaction rolls back.
            throw new UncheckedIOException(e);
        } finally {
            // The stream is closed on every path, including a failed read or parse.
            IoUtil.closeQuietly(inputStream);
        }
        return msgList;
    }

    /**
     * Saves items depth-first. Each DTO is given this dictionary and parent, has its id cleared
     * and is merged. Its children are then saved with the merged id as their parent, so each link
     * uses a stored id. The DTOs passed in are changed in place.
     */
    private void saveDicItem(String dicId, List<DicItemDTO> dicItemDTOList, String parentId) {
        dicItemDTOList.forEach(v -> {
            v.setDicId(dicId);
            v.setId("");
            v.setParentId(parentId);
            DicItemEntity dicItemEntity = em.merge(ParseUtil.parseValue(DicItemEntity.class, v));
            if (!CollectionUtil.isEmptys(v.getChildren())) {
                saveDicItem(dicId, v.getChildren(), dicItemEntity.getId());
            }
        });
    }
}
