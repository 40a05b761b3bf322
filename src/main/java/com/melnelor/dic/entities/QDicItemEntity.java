package com.melnelor.dic.entities;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QDicItemEntity is a Querydsl query type for DicItemEntity
 */
public class QDicItemEntity extends EntityPathBase<DicItemEntity> {

    private static final long serialVersionUID = -1120123458L;

    public static final QDicItemEntity dicItemEntity = new QDicItemEntity("dicItemEntity");

    public final StringPath dicId = createString("dicId");

    public final StringPath id = createString("id");

    public final StringPath name = createString("name");

    public final StringPath parentId = createString("parentId");

    public final NumberPath<Integer> sortNo = createNumber("sortNo", Integer.class);

    public final StringPath value = createString("value");

    public QDicItemEntity(String variable) {
        super(DicItemEntity.class, PathMetadataFactory.forVariable(variable));
    }

    public QDicItemEntity(Path<? extends DicItemEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QDicItemEntity(PathMetadata metadata) {
        super(DicItemEntity.class, metadata);
    }

}
