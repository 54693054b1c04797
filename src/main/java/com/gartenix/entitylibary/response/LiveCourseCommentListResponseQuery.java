package com.gartenix.entitylibary.response;

import com.gartenix.entitylibary.model.Comment;
import com.gartenix.openapi.model.ResponseQuery;

import java.util.List;

/**
 * A page of comments or questions of a live lesson (Course/LiveCourseCommentList).
 */
public class LiveCourseCommentListResponseQuery extends ResponseQuery {

    private List<Comment> comment;

    public List<Comment> getComment() {
        return comment;
    }
}
