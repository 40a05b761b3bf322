package com.melnelor.dic.entities;

import com.querydsl.core.annotations.Generated;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.DateTimePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.StringPath;

import java.util.Date;

/**
 * QDicEntity is a Querydsl query type for DicEntity
 */
@Generated("com.querydsl.codegen.DefaultEntitySerializer")
public class QDicEntity extends EntityPathBase<DicEntity> {

    private static final long serialVersionUID = -1120123457L;

    public static final QDicEntity dicEntity = new QDicEntity("dicEntity");

    public final StringPath desc = createString("desc");

    public final StringPath ext = createString("ext");

    public final StringPath id = createString("id");

    public final DateTimePath<java.util.Date> modifyTime = createDateTime("modifyTime", java.util.Date.class);

    public final StringPath name = createString("name");

    public final StringPath repositoryName = createString("repositoryName");

    public final StringPath type = createString("type");

    public QDicEntity(String variable) {
        super(DicEntity.class, PathMetadataFactory.forVariable(variable));
    }

    public QDicEntity(Path<? extends DicEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QDicEntity(PathMetadata metadata) {
        super(DicEntity.class, metadata);
    }

}
